package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A social SDK wrapper: set up once with its config and the activity, then given the activity
 * lifecycle by ZenSocialManager.
 */
public interface ZenSocialSDKAdapter {
	/**
	 * init comes before the lifecycle calls. config is the adapter's own subclass of
	 * ZenSocialSDKAdapterConfig.
	 */
	void init(ZenSocialSDKAdapterConfig config, Activity context);

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onStart();

	void onStop();

	void onPause();

	void onResume();

	void onActivityResult(int requestCode, int responseCode, Intent intent);

	void onNewIntent(Intent intent);
}
