package com.brilano.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant's int value is fetched from the native layer when the enum initializes, so the
 * native library must already be loaded before this class is first touched.
 */
public enum AD_CACHE_STRATEGY {

    // try to cache ad when call tryPopulatingRewardAd.
    // if ad is ready, show immediately, if not ready, return not ready.
    AD_CACHE_STRATEGY_SYNC(getValueOfAdCacheStrategySync()),

    // try to cache ad when call tryPopulatingRewardAd.
    // if not ready, once cache succeeds, show immediately.
    AD_CACHE_STRATEGY_ASYNC(getValueOfAdCacheStrategyAsync()),

    // cache until all channels does not work, only when all channels failed, return not ready.
    AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE(getValueOfAdCacheStrategySyncUntilAllDone()),

    // cache once, as the developer likes.
    AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE(getValueOfAdCacheStrategyAsyncOnceAsWhole()),

    // auto caching with the config.
    // if ad is ready, show immediately, if not ready, will try to cache ad asynchronously.
    // if cache succeeds, store the ad (will show immediately next time),  otherwise, do nothing (will cache next time)
    AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG(getValueOfAdCacheStrategyAsyncWithConfig()),

    // auto caching with config. same as AD_CACHE_STRATEGY_SYNC, but will only try to cache once.
    AD_CACHE_STRATEGY_SYNC_ONCE_ROUND(getValueOfAdCacheStrategySyncOnceRound()),
    // auto caching with config, like above, but will cache asyc and immediately. Support auto caching for reward, empty
    // and interstitial.
    AD_CACHE_STRATEGY_CACHE_WITH_CONFIG(getValueOfAdCacheStrategyCacheWithConfig()),

    ;
    private int m_value;

    /**
     * Fallback returned by valueOf(int) for any int that matches no constant.
     */
    private static final AD_CACHE_STRATEGY DEFAULT_STRATEGY = AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG;

    AD_CACHE_STRATEGY(int value) {
        m_value = value;
    }

    private static Map<Integer, AD_CACHE_STRATEGY> m_data = null;

    /**
     * Maps a native int back to a constant, returning DEFAULT_STRATEGY for unknown values instead
     * of throwing. The map is built lazily without synchronization, so concurrent first calls may
     * each build their own map. If two natives return the same int, the later constant in values()
     * order wins.
     */
    public static AD_CACHE_STRATEGY valueOf(int value) {
        if (m_data == null) {
            m_data = new HashMap<>();
            for (AD_CACHE_STRATEGY v : values()) {
                m_data.put(v.m_value, v);
            }
        }
        return m_data.containsKey(value) ? m_data.get(value) : DEFAULT_STRATEGY;
    }

    private static native int getValueOfAdCacheStrategySync();

    private static native int getValueOfAdCacheStrategyAsync();

    private static native int getValueOfAdCacheStrategySyncUntilAllDone();

    private static native int getValueOfAdCacheStrategyAsyncOnceAsWhole();

    private static native int getValueOfAdCacheStrategyAsyncWithConfig();

    private static native int getValueOfAdCacheStrategySyncOnceRound();

    private static native int getValueOfAdCacheStrategyCacheWithConfig();
}
