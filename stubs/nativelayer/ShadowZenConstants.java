// Stands in for the game's native (C++) side of ZenConstants.
package nativelayer;

import com.brilano.zensdk.ZenConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenConstants.class)
public class ShadowZenConstants {
    @Implementation
    protected static String getKeyCacheInterval() {
        return NativeValues.KEY_CACHE_INTERVAL;
    }

    @Implementation
    protected static String getKeyTryCacheTimes() {
        return NativeValues.KEY_TRY_CACHE_TIMES;
    }

    @Implementation
    protected static String getKeyCacheRoundNum() {
        return NativeValues.KEY_CACHE_ROUND_NUM;
    }

    @Implementation
    protected static String getKeyDelayToNextCache() {
        return NativeValues.KEY_DELAY_TO_NEXT_CACHE;
    }

    @Implementation
    protected static int getDefaultValueCacheInterval() {
        return NativeValues.DEFAULT_CACHE_INTERVAL;
    }

    @Implementation
    protected static int getDefaultValueTryCacheTimes() {
        return NativeValues.DEFAULT_TRY_CACHE_TIMES;
    }

    @Implementation
    protected static int getDefaultValueCacheRoundNum() {
        return NativeValues.DEFAULT_CACHE_ROUND_NUM;
    }

    @Implementation
    protected static int getDefaultValueDelayToNextCache() {
        return NativeValues.DEFAULT_DELAY_TO_NEXT_CACHE;
    }

    @Implementation
    protected static String getAdChannelNameAdmob() {
        return NativeValues.AD_CHANNEL_ADMOB;
    }

    @Implementation
    protected static String getAdChannelNameAdmobNoFloor() {
        return NativeValues.AD_CHANNEL_ADMOB_NO_FLOOR;
    }

    @Implementation
    protected static String getAdChannelNameAol() {
        return NativeValues.AD_CHANNEL_AOL;
    }

    @Implementation
    protected static String getAdChannelNameChartboost() {
        return NativeValues.AD_CHANNEL_CHARTBOOST;
    }

    @Implementation
    protected static String getAdChannelNameFacebook() {
        return NativeValues.AD_CHANNEL_FACEBOOK;
    }

    @Implementation
    protected static String getAdChannelNameBase() {
        return NativeValues.AD_CHANNEL_BASE;
    }

    @Implementation
    protected static String getAdChannelNameFacebookNativeAd() {
        return NativeValues.AD_CHANNEL_FACEBOOK_NATIVE;
    }

    @Implementation
    protected static String getAdChannelNameOneFacebookNativeAd() {
        return NativeValues.AD_CHANNEL_ONE_FACEBOOK_NATIVE;
    }

    @Implementation
    protected static String getAdChannelNameInvalid() {
        return NativeValues.AD_CHANNEL_INVALID;
    }

    @Implementation
    protected static int getAdchannelWeightDefault() {
        return NativeValues.WEIGHT_DEFAULT;
    }

    @Implementation
    protected static int getAdchannelWeightAdmob() {
        return NativeValues.WEIGHT_ADMOB;
    }

    @Implementation
    protected static int getAdchannelWeightChartboost() {
        return NativeValues.WEIGHT_CHARTBOOST;
    }

    @Implementation
    protected static int getInvalidAdFlag() {
        return NativeValues.INVALID_AD_FLAG;
    }

    @Implementation
    protected static String getInvalidAdUnitId() {
        return NativeValues.INVALID_AD_UNIT_ID;
    }

    @Implementation
    protected static String getInvalidAdmobUnitId() {
        return NativeValues.INVALID_ADMOB_UNIT_ID;
    }

    @Implementation
    protected static String getInvalidFacebookPlacementId() {
        return NativeValues.INVALID_FACEBOOK_PLACEMENT_ID;
    }

    @Implementation
    protected static int getPercentageReportAdTimeMatrics() {
        return NativeValues.PERCENTAGE_REPORT_AD_TIME_METRICS;
    }

    @Implementation
    protected static String getChartboostAdmobMediationLocation() {
        return NativeValues.CHARTBOOST_ADMOB_MEDIATION_LOCATION;
    }

    @Implementation
    protected static String getChartboostCrossPromoteLocation() {
        return NativeValues.CHARTBOOST_CROSS_PROMOTE_LOCATION;
    }

    @Implementation
    protected static int getBannerAdHeight() {
        return NativeValues.BANNER_AD_HEIGHT_DP;
    }
}
