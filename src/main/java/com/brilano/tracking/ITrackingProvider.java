/*
 * Defines what the tracking layer calls on each analytics back-end: the six activity lifecycle
 * steps, whether the player is an existing user, and the game's events for common actions, social
 * login, purchases and level records.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

/**
 * An analytics back-end: gets the activity lifecycle and the game's tracking events.
 */
public interface ITrackingProvider {
	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onStart();

	void onStop();

	void onPause();

	void onResume();

	void setExistingUser(boolean isExisting);

	void onEventCommon(String eventName, HashMap<String, String> info);

	void onEventSocialLogin(String socialUserId, String userId);

	void onEventPurchase(String productId, String transactionId, float revenue, String currencyCode,
			String socialUserId, String userId);

	void onEventLevelRecord(String levelId, String socialUserId, String userId);
}
