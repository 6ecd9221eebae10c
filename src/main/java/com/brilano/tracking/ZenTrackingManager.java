package com.brilano.tracking;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the registered tracking providers and forwards every lifecycle and event call to each
 * one, in registration order.
 */
public class ZenTrackingManager {
	/**
	 * Created on the first getInstance call; every later call returns this same instance.
	 */
	private static ZenTrackingManager mInstance = null;

	private final List<ITrackingProvider> mProviders = new ArrayList<ITrackingProvider>();

	private ZenTrackingManager() {
	}

	public static ZenTrackingManager getInstance() {
		if (mInstance == null) {
			mInstance = new ZenTrackingManager();
		}
		return mInstance;
	}

	/**
	 * No duplicate check: a provider registered twice receives every forwarded call twice, and a
	 * null provider makes each later forward throw.
	 */
	public void RegisterTrackingProvider(ITrackingProvider provider) {
		mProviders.add(provider);
	}

	public void onCreate(Bundle savedInstanceState) {
		// If a provider throws, the providers registered after it get no call for this event.
		for (ITrackingProvider provider : mProviders) {
			provider.onCreate(savedInstanceState);
		}
	}

	public void onDestroy() {
		for (ITrackingProvider provider : mProviders) {
			provider.onDestroy();
		}
	}

	public void onStart() {
		for (ITrackingProvider provider : mProviders) {
			provider.onStart();
		}
	}

	public void onStop() {
		for (ITrackingProvider provider : mProviders) {
			provider.onStop();
		}
	}

	public void onPause() {
		for (ITrackingProvider provider : mProviders) {
			provider.onPause();
		}
	}

	public void onResume() {
		for (ITrackingProvider provider : mProviders) {
			provider.onResume();
		}
	}

	/**
	 * Every provider receives the same info map, in registration order.
	 */
	public void onEventCommon(String eventName, HashMap<String, String> info) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventCommon(eventName, info);
		}
	}

	public void onEventSocialLogin(String socialUserId, String userId) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventSocialLogin(socialUserId, userId);
		}
	}

	public void onEventPurchase(String productId, String transactionId, float revenue, String currencyCode,
			String socialUserId, String userId) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventPurchase(productId, transactionId, revenue, currencyCode, socialUserId, userId);
		}
	}

	public void onEventLevelRecord(String levelId, String socialUserId, String userId) {
		for (ITrackingProvider provider : mProviders) {
			provider.onEventLevelRecord(levelId, socialUserId, userId);
		}
	}
}
