// Stand-in for the AdMob SDK's MobileAds: hands out the one rewarded video ad of the process.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardedVideoAd sRewardedVideoAd;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        return sRewardedVideoAd;
    }
}
