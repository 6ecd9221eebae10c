// Stands in for the game's native (C++) side of ZenAdUtils.
package nativelayer;

import com.brilano.ad.ZenAdUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenAdUtils.class)
public class ShadowZenAdUtils {
    @Implementation
    protected static void logAdLoadTime(String unitId, int adLoadDuration) {
        NativeCalls.record("logAdLoadTime", unitId, adLoadDuration);
    }

    @Implementation
    protected static void logIntervalBetweenAdLoadedToAdShown(String unitId, int timeToAdShow) {
        NativeCalls.record("logIntervalBetweenAdLoadedToAdShown", unitId, timeToAdShow);
    }

    @Implementation
    protected static void logReloadOutOfDateAds(String channel, String adUnitId, int time) {
        NativeCalls.record("logReloadOutOfDateAds", channel, adUnitId, time);
    }
}
