// Stand-in for the AppLovin SDK's AppLovinIncentivizedInterstitial (rewarded video): every preload fills; a show of a preloaded video
// reports displayed, playback began and ended, reward verified, hidden, on the main looper; a test can have the next show
// closed early (not fully watched) or its reward rejected.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * show takes and clears mAd and both test flags, so each preload and each flag serve only one
 * show.
 */
public class AppLovinIncentivizedInterstitial {
    public static boolean nextClosedEarly = false;
    public static boolean nextRewardRejected = false;

    private AppLovinAd mAd;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAd = new AppLovinAd() {
                };
                listener.adReceived(mAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
            final AppLovinAdVideoPlaybackListener playbackListener, final AppLovinAdDisplayListener displayListener) {
        if (mAd == null) {
            return;
        }
        final AppLovinAd ad = mAd;
        final boolean closedEarly = nextClosedEarly, rewardRejected = nextRewardRejected;
        mAd = null;
        nextClosedEarly = false;
        nextRewardRejected = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(ad);
                playbackListener.videoPlaybackBegan(ad);
                // The viewed percentage is fixed at 40 or 100 here, while the SDK reports how much
                // of the video actually played.
                playbackListener.videoPlaybackEnded(ad, closedEarly ? 40.0 : 100.0, !closedEarly);
                if (rewardRejected) {
                    rewardListener.userRewardRejected(ad, new HashMap<String, String>());
                } else {
                    rewardListener.userRewardVerified(ad, new HashMap<String, String>());
                }
                displayListener.adHidden(ad);
            }
        });
    }
}
