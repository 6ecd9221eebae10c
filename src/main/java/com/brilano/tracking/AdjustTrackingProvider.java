/*
 * Reports game events to Adjust, mapping each event name to an Adjust event token taken from the
 * map given to the constructor. onCreate reads the app token and environment from manifest
 * meta-data. It starts Adjust only when the app token exists, then passes the launching intent's
 * data URI to Adjust. onPause and onResume forward to Adjust. Each typed event method looks up its
 * token. When no token is mapped it logs and drops the event; otherwise it builds an event with
 * callback parameters and tracks it. Common events are ignored.
 */
package com.brilano.tracking;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Map;

public class AdjustTrackingProvider extends ZenTrackingProviderBase {
	
	Activity mActivity = null;
	Map<String, String> mEventTokens = null;
	
	public AdjustTrackingProvider(Activity activity, Map<String, String> eventTokens)
	{
		mActivity = activity;
		
		// A null map is replaced by an empty one, so lookups return null and the event is logged
		// and skipped instead of throwing.
		if (eventTokens == null)
		{
			mEventTokens = new HashMap<String,String>();
		} else {
			mEventTokens = eventTokens;
		}
	}
	
	/**
	 * Returns null when the event name has no entry in the map. Keys must match the exact strings
	 * the event methods use.
	 */
	private String GetEventToken(String eventName) {
		String token = null;
		if (mEventTokens != null) {
			token = mEventTokens.get(eventName);
		}
		return token;
	}
	
    /**
     * Returns null, after logging, when the package cannot be found or the manifest has no
     * meta-data bundle. A missing bundle makes bundle.getString throw NullPointerException, which
     * is caught here.
     */
    private String getManifestMetaDataString(Activity activity, String key) {
        try {
            ApplicationInfo ai =
                activity.getPackageManager().getApplicationInfo(
                        activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("zentracking",
                    "Failed to load meta-data, NameNotFound: "
                            + e.getMessage());
        } catch (NullPointerException e) {
            Log.e("zentracking",
                    "Failed to load meta-data, NullPointer: "
                            + e.getMessage());
        }
        return null;
    }	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String appToken = getManifestMetaDataString(mActivity, "AdjustAppToken");
		// Without an app token, Adjust.onCreate is skipped, but the deep-link call below still
		// runs.
		if (appToken != null ){
			// May be null if the manifest lacks this key. It is passed on to AdjustConfig
			// unchanged.
			String environment = getManifestMetaDataString(mActivity, "GameEnvironment");
			AdjustConfig config = new AdjustConfig(mActivity, appToken, environment);
			Adjust.onCreate(config);
		}
		
		Intent intent = mActivity.getIntent();
		Uri deepLinkUri = intent.getData();
		// deepLinkUri might be null.
		Adjust.appWillOpenUrl(deepLinkUri);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
		Adjust.onPause();		
	}

	@Override
	public void onResume() {
		Adjust.onResume();
	}
	
	@Override
	public void setExistingUser(boolean isExisting) {
	}

	@Override
	public void onEventCommon(String eventName, HashMap<String, String> info) {
		// Do nothing for common event
		
	}
	
	@Override
	public void onEventSocialLogin(String socialUserId, String userId) {
		String eventToken = GetEventToken("social_login");
		if (eventToken == null)
		{
			ZenLog.print("zentracking", "Failed to get event token for social_login");
		} else {
			AdjustEvent event = new AdjustEvent(eventToken);
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("udid", userId);
			Adjust.trackEvent(event);
		}
	}

	@Override
	public void onEventPurchase(String productId, String transactionId,
	                               float revenue, String currencyCode, String socialUserId, String userId) {
		// The lookup key is capitalised "Purchase", unlike "social_login", so the token map must
		// use this exact spelling.
		String eventToken = GetEventToken("Purchase");
		if (eventToken == null)
		{
			ZenLog.print("zentracking", "Failed to get event token for Purchase");
		} else {
			AdjustEvent event = new AdjustEvent(eventToken);
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("udid", userId);
			event.addCallbackParameter("transaction_id", transactionId);
			event.addCallbackParameter("product_id", productId);
			event.addCallbackParameter("currency_code", currencyCode);
			// Revenue is reported in the purchase's own currency, which also goes into a callback parameter.
			event.setRevenue(revenue, currencyCode);
			Adjust.trackEvent(event);
		}
	}
	
	@Override
	public void onEventLevelRecord(String levelId, String socialUserId, String userId) {
		// Builds one name per level. For example, levelId "3" gives "level3_achieved", so the
		// token map needs a separate entry for each level to be tracked.
		String eventName = "level" + levelId + "_achieved";
		String eventToken = GetEventToken(eventName);
		if (eventToken == null)
		{
			ZenLog.print("zentracking", "Failed to get event token for event: " + eventName);
		} else {
			AdjustEvent event = new AdjustEvent(eventToken);
			event.addCallbackParameter("social_user_id", socialUserId);
			event.addCallbackParameter("udid", userId);
			event.addCallbackParameter("level_id", levelId);
			Adjust.trackEvent(event);
		}
	}


}
