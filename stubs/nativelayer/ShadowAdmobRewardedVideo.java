// Stands in for the game's native (C++) side of AdmobRewardedVideo.
package nativelayer;

import com.brilano.rewardedvideo.AdmobRewardedVideo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AdmobRewardedVideo.class)
public class ShadowAdmobRewardedVideo {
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
}
