// Stands in for the game's native (C++) side of ZenInterstitialAdListener.
package nativelayer;

import com.torreno.ad.ZenInterstitialAdListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenInterstitialAdListener.class)
public class ShadowZenInterstitialAdListener {
    @Implementation
    protected static void nativeShowAdSucceeded(String adChannelName, int flag, String adUnitId, int[] unitIdsLoaded) {
        NativeCalls.record("nativeShowAdSucceeded", adChannelName, flag, adUnitId, unitIdsLoaded);
    }

    @Implementation
    protected static void nativeShowAdFailed(String adChannelName, int flag) {
        NativeCalls.record("nativeShowAdFailed", adChannelName, flag);
    }

    @Implementation
    protected static void nativeTryLoadAd(String adChannelName, String adUnitId) {
        NativeCalls.record("nativeTryLoadAd", adChannelName, adUnitId);
    }

    @Implementation
    protected static void nativeLoadAdSucceeded(String adChannelName, String adUnitId, int loadTime) {
        NativeCalls.record("nativeLoadAdSucceeded", adChannelName, adUnitId, loadTime);
    }

    @Implementation
    protected static void nativeLoadAdFailed(String adChannelName, String adUnitId, String reason) {
        NativeCalls.record("nativeLoadAdFailed", adChannelName, adUnitId, reason);
    }

    @Implementation
    protected static void nativeClickAd(String adChannelName, String adUnitId) {
        NativeCalls.record("nativeClickAd", adChannelName, adUnitId);
    }
}
