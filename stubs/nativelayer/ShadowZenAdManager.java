// Stands in for the game's native (C++) side of ZenAdManager.
package nativelayer;

import com.brilano.ad.ZenAdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenAdManager.class)
public class ShadowZenAdManager {
    @Implementation
    protected static boolean CanShowAdImmediately() {
        return NativeValues.CAN_SHOW_AD_IMMEDIATELY;
    }

    @Implementation
    protected static void OnRegisterAdChannel(String channelName, int iWeight, boolean crossPromoteSupported, boolean isSlot) {
        NativeCalls.record("OnRegisterAdChannel", channelName, iWeight, crossPromoteSupported, isSlot);
    }
}
