/*
 * Wraps the AdMob rewarded video ad as a single instance that native code drives through static
 * methods. Readiness checks and show requests hop to the UI thread; ad events go back to native
 * callbacks on the GL thread. Readiness is cached in the static readyStat, set by the ad listener
 * and by a poll. The poll requests a new load at most every 10 seconds while nothing is loaded and
 * no video is playing.
 */
package com.brilano.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brilano.zensdk.ZenSDK;

public class AdmobRewardedVideo implements ZenRewardedVideoAdapter {
// tag name of log info
    private static String TAG = "AdmobRewardedVideo";

// load periodically if no video is ready
    private long mLastLoadRequestTime;

    private ZenRewardedVideoAdapterConfig mConfig;
    private Context mContext;
    private RewardedVideoAd mAd;
    private boolean mIsRVPlaying = false;

// singleton instance
    private static AdmobRewardedVideo mInstance;
    /**
     * A second construction throws, so the static methods always act on the first instance;
     * mInstance is set here, before init, so calls in between see mAd null.
     */
    public AdmobRewardedVideo() throws Exception {
        Log.d(TAG, "AdmobRewardedVideo is creating");
        if(null != mInstance) {
            throw new Exception("AdmobRewardedVideo Initializer called more than once.");
        }
        mInstance = this;
        mLastLoadRequestTime = System.currentTimeMillis();
    }

// call with the GLThread
    private static native void OnRewardedVideoBegin();
    /**
     * Implemented in native code and only invoked through AsyncRunOnGLThread: opened maps to
     * Begin, rewarded to Finished, closed to End.
     */
    private static native void OnRewardedVideoFinished();
    private static native void OnRewardedVideoEnd();

    @Override
    public void init(ZenRewardedVideoAdapterConfig config, final Activity activity) {
        mConfig = config;
        mContext = activity;
        mAd = MobileAds.getRewardedVideoAdInstance(mContext);
        
// add listener
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d(TAG, "onRewardedVideoAdLoaded");
                readyStat = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened");
                ZenSDK.AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnRewardedVideoBegin();
                    }
                });
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d(TAG, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoAdClosed");
                // Clearing the playing flag on close lets the next poll request a fresh ad.
                mIsRVPlaying = false;

                ZenSDK.AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnRewardedVideoEnd();
                    }
                });
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d(TAG, "onRewarded");
                ZenSDK.AsyncRunOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnRewardedVideoFinished();
                    }
                });
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d(TAG, "onRewardedVideoAdLeftApplication");
                mIsRVPlaying = false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.d(TAG, "onRewardedVideoAdFailedToLoad");
                mIsRVPlaying = false;
                readyStat =  false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
// empty
    }

    @Override
    public void onResume() {
        if(null != mAd) {
            mAd.resume(mContext);
        }
    }

    @Override
    public void onPause() {
        if(null != mAd) {
            mAd.pause(mContext);
        }
    }

    @Override
    public void onDestory() {
        if(null != mAd) {
            mAd.destroy(mContext);
        }
    }

    /**
     * Static and written from both the ad listener and the poll without synchronization; it holds
     * the last known loaded state.
     */
    private static boolean readyStat = false;
    private void updateRewardedVideoReadyStatus() {
// called in the Main UI thread, it doesn't have to be synchronized
        if(mAd == null) {
            readyStat =  false;
            return;
        }

        boolean isReady = mAd.isLoaded();
        // Reloads only when no ad is loaded, a unit id is configured and no video is playing.
        if (!isReady && mConfig != null && mConfig.admobUnitId != null && !mIsRVPlaying) {
            long now = System.currentTimeMillis();
            if (now - mLastLoadRequestTime > 10000) {
                mLastLoadRequestTime = now;
                Log.v(TAG, "isRewardedVideoReady: loadAd");
                mAd.loadAd(mConfig.admobUnitId, new AdRequest.Builder().build());
            }
        }


        // Reflects isLoaded at this poll, so a load just requested above reports ready only once
        // the listener or a later poll sees it loaded.
        readyStat = isReady;
    }

    private void showRewardedVideo() {
        if (mAd == null || !mAd.isLoaded()) {
            return;
        }
        mAd.show();
        // Marks playing so polls stop requesting loads until the ad is closed or leaves the app.
        mIsRVPlaying = true;
    }

    /**
     * Returns the cached value before the scheduled poll runs, so the poll's result is seen only
     * on a later call.
     */
    public static boolean nativeIsRewardedVideoReady(){
// We are not so sensitive to the return value.
// So, we are not to use synchronization.
        if(mInstance == null) {
            return false;
        }
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInstance.updateRewardedVideoReadyStatus();
            }
        });
        return readyStat;
    }

    /**
     * Does nothing if no instance exists, and showRewardedVideo does nothing when no ad is loaded.
     */
    public static void nativeShowRewardedVideo(){
        if(mInstance == null) {
            return;
        }
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInstance.showRewardedVideo();
            }
        });
    }

}
