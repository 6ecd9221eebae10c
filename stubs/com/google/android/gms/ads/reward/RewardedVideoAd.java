// Stand-in for the AdMob SDK's RewardedVideoAd: every load fills; a show of a loaded video reports opened, started, rewarded, closed on the main looper; pause, resume and destroy are logged.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * Every load fills here, whatever the unit id and request; the SDK can call
     * onRewardedVideoAdFailedToLoad instead.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewarded(new RewardItem());
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    // Nothing plays in the background here, so pausing and resuming change nothing; they are only logged.
    public void resume(Context context) {
        Log.d(TAG, "resume");
    }

    public void pause(Context context) {
        Log.d(TAG, "pause");
    }

    public void destroy(Context context) {
        Log.d(TAG, "destroy");
        mLoaded = false;
    }
}
