// Stands in for the game's native (C++) side of ZenSDK.
package nativelayer;

import com.brilano.zensdk.ZenSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenSDK.class)
public class ShadowZenSDK {
    @Implementation
    protected static void OnAccountPickerResult(int resultCode, String accountName) {
        NativeCalls.record("OnAccountPickerResult", resultCode, accountName);
    }

    @Implementation
    protected static void OnRewardedVideoBegin() {
        NativeCalls.record("OnRewardedVideoBegin");
    }

    @Implementation
    protected static void OnRewardedVideoFinished() {
        NativeCalls.record("OnRewardedVideoFinished");
    }

    @Implementation
    protected static void OnRewardedVideoEnd() {
        NativeCalls.record("OnRewardedVideoEnd");
    }

    @Implementation
    protected static void OnNativeShareResult(int resultCode, String info) {
        NativeCalls.record("OnNativeShareResult", resultCode, info);
    }
}
