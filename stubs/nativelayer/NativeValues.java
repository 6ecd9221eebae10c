// Stands in for the values the game's native (C++) side hands to Java; every such value is chosen here, once.
package nativelayer;

public class NativeValues {
    // ZenConstants: keys of the ad cache configs (JSON) and their defaults. Intervals and delays are in
    // seconds (their callers multiply by 1000); a cache round number of 0 would never stop caching.
    public static final String KEY_CACHE_INTERVAL = "cacheInterval";
    public static final String KEY_TRY_CACHE_TIMES = "tryCacheTimes";
    public static final String KEY_CACHE_ROUND_NUM = "cacheRoundNum";
    public static final String KEY_DELAY_TO_NEXT_CACHE = "delayToNextCache";
    public static final int DEFAULT_CACHE_INTERVAL = 30;
    public static final int DEFAULT_TRY_CACHE_TIMES = 3;
    public static final int DEFAULT_CACHE_ROUND_NUM = 3;
    public static final int DEFAULT_DELAY_TO_NEXT_CACHE = 5;

    // ZenConstants: ad channel names, the keys of ZenAdManager's channel map. ZenAdManager fans a failure
    // for an unknown slot out to the channels whose name contains "channel_", hence the prefix.
    public static final String AD_CHANNEL_ADMOB = "adchannel_admob";
    public static final String AD_CHANNEL_ADMOB_NO_FLOOR = "adchannel_admob_nofloor";
    public static final String AD_CHANNEL_AOL = "adchannel_aol";
    public static final String AD_CHANNEL_CHARTBOOST = "adchannel_chartboost";
    public static final String AD_CHANNEL_FACEBOOK = "adchannel_facebook";
    public static final String AD_CHANNEL_BASE = "adchannel_base";
    public static final String AD_CHANNEL_FACEBOOK_NATIVE = "adchannel_facebook_native";
    public static final String AD_CHANNEL_ONE_FACEBOOK_NATIVE = "adchannel_one_facebook_native";
    public static final String AD_CHANNEL_INVALID = "adchannel_invalid";

    // ZenConstants: channel weights, all above 0.
    public static final int WEIGHT_DEFAULT = 1;
    public static final int WEIGHT_ADMOB = 10;
    public static final int WEIGHT_CHARTBOOST = 3;

    // ZenConstants: markers for "no ad flag" and "no ad unit".
    public static final int INVALID_AD_FLAG = -1;
    public static final String INVALID_AD_UNIT_ID = "invalid_ad_unit_id";
    public static final String INVALID_ADMOB_UNIT_ID = "invalid_admob_unit_id";
    public static final String INVALID_FACEBOOK_PLACEMENT_ID = "invalid_facebook_placement_id";

    // ZenConstants: the rest. Chartboost locations must differ from the channel's own "Default".
    public static final int PERCENTAGE_REPORT_AD_TIME_METRICS = 10;
    public static final String CHARTBOOST_ADMOB_MEDIATION_LOCATION = "AdMobMediation";
    public static final String CHARTBOOST_CROSS_PROMOTE_LOCATION = "CrossPromotion";
    public static final int BANNER_AD_HEIGHT_DP = 50;

    // AD_CACHE_STRATEGY: each constant's position in the enum (ZenSDK.initFacebookAd and ZenAdChannelSlot use 4).
    public static final int AD_CACHE_STRATEGY_SYNC = 0;
    public static final int AD_CACHE_STRATEGY_ASYNC = 1;
    public static final int AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE = 2;
    public static final int AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE = 3;
    public static final int AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG = 4;
    public static final int AD_CACHE_STRATEGY_SYNC_ONCE_ROUND = 5;
    public static final int AD_CACHE_STRATEGY_CACHE_WITH_CONFIG = 6;

    // ZEN_AD_SHOW_RESULTS, in the enum's order.
    public static final int AD_SHOW_SUCCEED = 0;
    public static final int AD_NOT_READY = 1;
    public static final int AD_SHOW_FAILED = 2;

    // ZenAdManager.CanShowAdImmediately: the game is never busy, so a ready ad is shown.
    public static final boolean CAN_SHOW_AD_IMMEDIATELY = true;

    // ZenCrossPromotionMoreGamesView: a game counts as promoted once the game has heard of its download.
    public static boolean hasAMoreGameBeenCrossPromoted(int gameId) {
        return NativeCalls.calls("informCrossPromotionOneOfMoreGamesDownloaded")
                .contains("[native] informCrossPromotionOneOfMoreGamesDownloaded(" + gameId + ")");
    }

    // ZenCrossPromotionMainGameView: the main game counts as promoted once the game has heard of its download.
    public static boolean hasMainGameBeenCrossPromoted(int gameId) {
        return NativeCalls.calls("informCrossPromotionMainGameDownloaded")
                .contains("[native] informCrossPromotionMainGameDownloaded(" + gameId + ")");
    }
}
