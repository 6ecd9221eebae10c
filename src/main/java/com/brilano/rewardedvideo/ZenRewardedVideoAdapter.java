/*
 * Contract for rewarded video providers: init with config and activity, then receive the
 * activity's create, resume, pause and destroy events.
 */
package com.brilano.rewardedvideo;

import android.app.Activity;
import android.os.Bundle;

public interface ZenRewardedVideoAdapter {
    public static String TAG = "ZenRewardedVideoAdapter";

    public void init(ZenRewardedVideoAdapterConfig config, Activity activity);
    public void onCreate(Bundle savedInstanceState);
    public void onResume();
    public void onPause();
    public void onDestory();
}
