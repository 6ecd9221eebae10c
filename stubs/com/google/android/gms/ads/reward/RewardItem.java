// Stand-in for the AdMob SDK's RewardItem: the reward handed to onRewarded; the project reads nothing from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
