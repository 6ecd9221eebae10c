// Stands in for the game's native (C++) side of ZenFbNativeLoadingAd.
package nativelayer;

import com.brilano.ad.loading.fbnative.ZenFbNativeLoadingAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenFbNativeLoadingAd.class)
public class ShadowZenFbNativeLoadingAd {
    @Implementation
    protected static void informFbNativeLoadingAdDone() {
        NativeCalls.record("informFbNativeLoadingAdDone");
    }
}
