// Stands in for the game's native (C++) side of ZenSDKAdChannel.
package nativelayer;

import com.brilano.ad.ZenSDKAdChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenSDKAdChannel.class)
public class ShadowZenSDKAdChannel {
    @Implementation
    protected static void onAdFinished(String slotName, int flag, int result) {
        NativeCalls.record("onAdFinished", slotName, flag, result);
    }
}
