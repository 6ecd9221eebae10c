/*
 * Plays AdMob and AppLovin rewarded videos through the game's bridges and verifies the native
 * callbacks in order. A full play reports begin, finished and end, while a video closed early or
 * with a rejected reward reports only begin and end. The file also verifies readiness before and
 * after loading, and that the activity's lifecycle reaches the AdMob ad.
 */
package net.brilano;

import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.brilano.rewardedvideo.AdmobRewardedVideo;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenSDKJNIBridge;

import nativelayer.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    /**
     * Entries are written as NativeCalls.log writes them; the middle one is missing when no reward
     * is given.
     */
    private static final List<String> PLAYED = Arrays.asList("[native] OnRewardedVideoBegin()",
            "[native] OnRewardedVideoFinished()", "[native] OnRewardedVideoEnd()");

    @Test
    public void admobRewardedVideoLoadsPlaysAndRewardsTheGame() {
        ActivityController<SolitaireJS> game = Game.launch();
        // The first request waits 10 s from setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(Game.admobVideoReady());

        // Clearing first leaves only the show's callbacks in the log.
        NativeCalls.clear();
        AdmobRewardedVideo.nativeShowRewardedVideo();
        Game.heard("OnRewardedVideoEnd");
        assertEquals(PLAYED, NativeCalls.log());

        // The activity's pause, resume and destroy reach the ad.
        ShadowLog.clear();
        game.pause().resume().pause().stop().destroy();
        StringBuilder told = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RewardedVideoAd")) {
            told.append(item.msg).append(' ');
        }
        // stop is not expected to reach the ad: only pause, resume, pause and destroy are logged.
        assertEquals("pause resume pause destroy ", told.toString());
    }

    @Test
    public void applovinRewardedVideoPlaysRewardsTheGameAndPreloadsTheNext() {
        Game.launch();
        ZenSDK.InitializeRewardedVideoSdk(SolitaireJS.app);
        // The video is not ready straight after setup; the load completes only once the main
        // looper runs.
        assertFalse(ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "IsApplovinRewardedVideoReady"));
        Game.idle();
        assertTrue(ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "IsApplovinRewardedVideoReady"));

        NativeCalls.clear();
        ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "ShowApplovinRewardedVideo");
        Game.heard("OnRewardedVideoEnd");
        assertEquals(PLAYED, NativeCalls.log());
        // The video is ready again right after a play, with no further request from the game.
        assertTrue(ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "IsApplovinRewardedVideoReady"));

        // A video closed early, or one whose reward is rejected, ends without the reward.
        for (boolean closedEarly : new boolean[] {true, false}) {
            // These static flags shape the next show: the first pass closes early, and the second
            // finishes but has its reward rejected.
            AppLovinIncentivizedInterstitial.nextClosedEarly = closedEarly;
            AppLovinIncentivizedInterstitial.nextRewardRejected = !closedEarly;
            NativeCalls.clear();
            ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "ShowApplovinRewardedVideo");
            Game.heard("OnRewardedVideoEnd");
            assertEquals(Arrays.asList(PLAYED.get(0), PLAYED.get(2)), NativeCalls.log());
        }
    }
}
