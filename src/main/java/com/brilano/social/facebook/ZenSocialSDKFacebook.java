package com.brilano.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;

/**
 * The Facebook social adapter the game registers. Nothing in the game asks it for a login or a
 * share, so neither its set-up nor the lifecycle calls have work.
 */
public class ZenSocialSDKFacebook implements ZenSocialSDKAdapter {
	/**
	 * config is never read, so any ZenSocialSDKAdapterConfig subclass, or null, behaves the same.
	 */
	@Override
	public void init(ZenSocialSDKAdapterConfig config, Activity context) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
	}

	@Override
	public void onResume() {
	}

	/**
	 * Every result is ignored whatever its request code, so this adapter consumes no result meant
	 * for another handler.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}
}
