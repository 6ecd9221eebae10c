/*
 * Sends common events to Flurry and ignores the typed login, purchase and level events. onCreate
 * initialises Flurry with the key given to the constructor. onStart opens a Flurry session and
 * onStop ends it, so these callbacks must reach this provider as pairs after onCreate.
 */
package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class FlurryTrackingProvider extends ZenTrackingProviderBase
{
	/**
	 * Context passed to every Flurry call.
	 */
	private Context mContext = null;
	/**
	 * Used both for init and for starting each session.
	 */
	private String mFlurryKey = null;
	
	public FlurryTrackingProvider(Context context, String flurryKey)
	{
		mContext = context;
		mFlurryKey = flurryKey;
	}
	
	@Override
	public void onDestroy() {
	}

	/**
	 * Does not call super, so the base class's creation log line is not printed for this provider.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ZenLog.print("zentracking", "FlurryTrackingProvider.onCreate");
		// configure Flurry
		FlurryAgent.init(mContext, mFlurryKey);	        
	}

	@Override
	public void onStart() {
        ZenLog.print("zentracking", "FlurryTrackingProvider.onStart");
		// Session life-cycle is managed in this method, onStart and onStop.
		// The key line is here: "onStartSession".                
		FlurryAgent.onStartSession(mContext, mFlurryKey);
	}

	@Override
	public void onStop() {
        ZenLog.print("zentracking", "FlurryTrackingProvider.onStop");
		// Session life-cycle is managed in this method, onStart and onStop.
		// The key line is here: "onEndSession".
		FlurryAgent.onEndSession(mContext);
	}

	@Override
	public void onPause() {
	}


	@Override
	public void onResume() {
	}
	
	@Override
	public void setExistingUser(boolean isExisting) {
	}
	
	/**
	 * The info map goes to Flurry unchanged. Any exception from logging is caught and printed so
	 * it never reaches the caller.
	 */
	@Override
	public void onEventCommon(String eventName, HashMap<String, String> info) {
		try {
			ZenLog.print("zentracking", "Record Flurry Event: " + eventName);
			FlurryAgent.logEvent(eventName, info);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	public void onEventSocialLogin(String socialUserId, String userId) {
			
    }
    
	@Override
	public void onEventPurchase(String productId, String transactionId,
			float revenue, String currencyCode, String socialUserId, String userId) {		
	}

	@Override
	public void onEventLevelRecord(String levelId, String socialUserId, String userId){
		
	}
}
