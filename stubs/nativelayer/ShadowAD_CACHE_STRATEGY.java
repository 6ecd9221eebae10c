// Stands in for the game's native (C++) side of AD_CACHE_STRATEGY.
package nativelayer;

import com.brilano.types.AD_CACHE_STRATEGY;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AD_CACHE_STRATEGY.class)
public class ShadowAD_CACHE_STRATEGY {
    @Implementation
    protected static int getValueOfAdCacheStrategySync() {
        return NativeValues.AD_CACHE_STRATEGY_SYNC;
    }

    @Implementation
    protected static int getValueOfAdCacheStrategyAsync() {
        return NativeValues.AD_CACHE_STRATEGY_ASYNC;
    }

    @Implementation
    protected static int getValueOfAdCacheStrategySyncUntilAllDone() {
        return NativeValues.AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE;
    }

    @Implementation
    protected static int getValueOfAdCacheStrategyAsyncOnceAsWhole() {
        return NativeValues.AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE;
    }

    @Implementation
    protected static int getValueOfAdCacheStrategyAsyncWithConfig() {
        return NativeValues.AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG;
    }

    @Implementation
    protected static int getValueOfAdCacheStrategySyncOnceRound() {
        return NativeValues.AD_CACHE_STRATEGY_SYNC_ONCE_ROUND;
    }

    @Implementation
    protected static int getValueOfAdCacheStrategyCacheWithConfig() {
        return NativeValues.AD_CACHE_STRATEGY_CACHE_WITH_CONFIG;
    }
}
