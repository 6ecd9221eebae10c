/*
 * Settings passed to adapters at init; the AdMob adapter loads nothing while admobUnitId is null.
 */
package com.brilano.rewardedvideo;

public class ZenRewardedVideoAdapterConfig {
    public String appKey = null;
    public String admobUnitId = null;
}
