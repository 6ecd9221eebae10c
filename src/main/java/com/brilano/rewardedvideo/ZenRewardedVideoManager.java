/*
 * Lazily created singleton that forwards activity lifecycle calls to whichever adapter was set,
 * doing nothing while none is set. Both init methods are empty, so an adapter's own init is never
 * reached through the manager and has to be called on the adapter directly.
 */
package com.brilano.rewardedvideo;

import android.app.Activity;
import android.os.Bundle;

public class ZenRewardedVideoManager implements ZenRewardedVideoAdapter {
    private final String TAG = this.getClass().getSimpleName();

    private static ZenRewardedVideoManager mInstance;
    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ZenRewardedVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenRewardedVideoManager();
        }
        return mInstance;
    }

    private ZenRewardedVideoAdapter mAdapter = null;
    private ZenRewardedVideoManager() {}

    public void init(ZenRewardedVideoAdapterConfig config) { }

    /**
     * Replacing the adapter stops lifecycle forwarding to the previous one; passing null disables
     * forwarding.
     */
    public void setAdapter(ZenRewardedVideoAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void init(ZenRewardedVideoAdapterConfig config, Activity activity) { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mAdapter != null) {
            mAdapter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mAdapter != null) {
            mAdapter.onPause();
        }
    }

    @Override
    public void onDestory() {
        if (mAdapter != null) {
            mAdapter.onDestory();
        }
    }

}
