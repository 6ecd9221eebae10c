/*
 * Reports app launches, social logins, purchases and level records to Nanigans. The constructor
 * writes the app id, Facebook app id and user id into static fields, so every instance shares them
 * and the latest constructor call wins. onCreate registers the app with Nanigans, sets the user
 * id, turns on debug only when requested and tracks a launch; onResume tracks another launch. Each
 * typed event method starts a new thread that sends the event and prints any exception, so the
 * caller never blocks on the SDK. Common events are ignored.
 */
package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class NanigansTrackingProvider extends ZenTrackingProviderBase
{
	/**
	 * These three are static and are read by onCreate, so constructing a second provider
	 * overwrites the values used by the first.
	 */
	private static int NAN_APP_ID = 0;
	private static String USER_ID = "";
	private static String FB_APP_ID = "";
	
	private Context mContext = null;
	private boolean mIsDebugMode = true;
	
	public NanigansTrackingProvider(Context context, int nanAppId, String facebookAppId, String userId, boolean isDebugMode)
	{
		mContext = context;
		FB_APP_ID = facebookAppId;
		NAN_APP_ID = nanAppId;
		USER_ID = userId;
		mIsDebugMode = isDebugMode;

		ZenLog.print("zentracking", "NanigansTrackingProvider is initialized as " + (isDebugMode? "debug mode" : "production mode"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NanigansEventManager.getInstance().onApplicationCreate(mContext, FB_APP_ID, NAN_APP_ID);
		NanigansEventManager.getInstance().setUserId(USER_ID);
		
		// setDebug is only ever called with true. In production mode the SDK's own default is left
		// as it is.
		if (mIsDebugMode) {
			NanigansEventManager.getInstance().setDebug(mIsDebugMode);
		}
		NanigansEventManager.getInstance().trackAppLaunch(null);
	}

	@Override
	public void onDestroy() {
		NanigansEventManager.getInstance().onDestroy();
	}
	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
	@Override
	public void onPause() {
	}
	@Override
	public void onResume() {
		// Every resume is reported as another app launch, in addition to the one sent from
		// onCreate.
		NanigansEventManager.getInstance().trackAppLaunch(null);
	}
	
	@Override
	public void setExistingUser(boolean isExisting) {
	}

	@Override
	public void onEventCommon(String eventName, HashMap<String, String> info) {
		// TODO not implemented yet
	}

	@Override
	public void onEventSocialLogin(String socialUserId, String userId) {
		// A new thread is started for each event. Failures are only printed and never reported to
		// the caller.
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	// The event carries only userId as its parameter.
                	NanigansEventManager.getInstance().trackNanigansEvent (NanigansEventManager.TYPE.USER, "social_login",
                			new NanigansEventParameter (userId));
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();		
	}
	
	@Override
	public void onEventPurchase(String productId, String transactionId,
			float revenue, String currencyCode, String socialUserId, String userId) {
		new Thread(new Runnable() {			
            @Override
            public void run() {
                try {
                	// Converts revenue to cents. For example, 4.99 becomes about 499.0. The
                	// currency code is not passed to Nanigans.
                	float valueInCent = revenue * 100;
                    // The third argument is the quantity and is fixed at 1 for every purchase.
                    NanigansEventManager.getInstance().trackPurchase (valueInCent, productId, 1d);                    
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }		
            }
        }).start();
	}

	@Override
	public void onEventLevelRecord(String levelId, String socialUserId,
			String userId) {
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                	// Uses the same naming as the Adjust provider. For example, levelId "3" gives
                	// the event "level3_achieved".
                	NanigansEventManager.getInstance().trackNanigansEvent (NanigansEventManager.TYPE.USER, "level" + levelId + "_achieved",
                			new NanigansEventParameter(userId));
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();		
	}	
}
