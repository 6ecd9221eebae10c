/*
 * Supplies, through static native getters, cache configuration key names and their integer
 * defaults, ad channel names and weights, invalid-marker values, a reporting percentage,
 * Chartboost location names and a banner height; each call crosses JNI.
 */
package com.brilano.zensdk;

//
// this class is responsible for retrieving constants from the native layer.
// this will facility writing and reusing the static enums, types, key values, etc.
//
public class ZenConstants {

    /**
     * Key names returned as strings; each pairs by name with a default getter below.
     */
    public static native String getKeyCacheInterval();
    public static native String getKeyTryCacheTimes();
    public static native String getKeyCacheRoundNum();
    public static native String getKeyDelayToNextCache();

    /**
     * Integer defaults for the four keys above, in the same order.
     */
    public static native int getDefaultValueCacheInterval();
    public static native int getDefaultValueTryCacheTimes();
    public static native int getDefaultValueCacheRoundNum();
    public static native int getDefaultValueDelayToNextCache();

    /**
     * Channel name strings; getAdChannelNameInvalid gives the name used when no real channel
     * applies.
     */
    public static native String getAdChannelNameAdmob();
    public static native String getAdChannelNameAdmobNoFloor();
    public static native String getAdChannelNameAol();
    public static native String getAdChannelNameChartboost();
    public static native String getAdChannelNameFacebook();
    public static native String getAdChannelNameBase();
    public static native String getAdChannelNameFacebookNativeAd();
    public static native String getAdChannelNameOneFacebookNativeAd();
    public static native String getAdChannelNameInvalid();

    /**
     * Integer weights per channel, with getAdchannelWeightDefault as a general value.
     */
    public static native int getAdchannelWeightDefault();
    public static native int getAdchannelWeightAdmob();
    public static native int getAdchannelWeightAdmobNoFloor();
    public static native int getAdchannelWeightAol();
    public static native int getAdchannelWeightChartboost();
    public static native int getAdchannelWeightFacebook();
    public static native int getAdchannelWeightFacebookNative();
    public static native int getAdchannelWeightOneFacebookNative();

    /**
     * Marker values compared against real ad ids and flags.
     */
    public static native int getInvalidAdFlag();
    public static native String getInvalidAdUnitId();
    public static native String getInvalidAdmobUnitId();
    public static native String getInvalidFacebookPlacementId();
    
    public static native int getPercentageReportAdTimeMatrics();
    
    public static native String getChartboostAdmobMediationLocation();
    public static native String getChartboostCrossPromoteLocation();

    /**
     * Returned as an int; the unit is set in native code.
     */
    public static native int getBannerAdHeight();
}
