package com.brilano.rewardedvideo;

import android.os.Looper;

import net.brilano.Game;
import net.brilano.SolitaireJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedVideoTest {
    /**
     * Advances the main looper's clock, running the delayed tasks that fall due.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadsOnlyWithAUnitIdAtMostEvery10sAndShowsOnlyALoadedVideo() throws Exception {
        // The one instance of the process is this one (the launch's own setup then finds it taken).
        AdmobRewardedVideo video = new AdmobRewardedVideo();
        Game.launch();
        // Without a unit id nothing is requested, even after 10 s.
        video.init(new ZenRewardedVideoAdapterConfig(), SolitaireJS.app);
        // 11 s is past the 10 s gap, so any pending retry would have run.
        later(11);
        assertFalse(Game.admobVideoReady());

        ZenRewardedVideoAdapterConfig config = new ZenRewardedVideoAdapterConfig();
        config.admobUnitId = "unit";
        video.init(config, SolitaireJS.app);
        // Nothing is loaded: a show plays nothing and does not stop loading.
        AdmobRewardedVideo.nativeShowRewardedVideo();
        Game.idle();
        // Initialising with a unit id requests a video right away.
        assertTrue(Game.admobVideoReady());

        // The next request goes out only more than 10 s after the last one.
        AdmobRewardedVideo.nativeShowRewardedVideo();
        Game.heard("OnRewardedVideoEnd");
        // 9 s after the last request is too soon; 11 s is past the 10 s gap.
        later(9);
        assertFalse(Game.admobVideoReady());
        later(2);
        assertTrue(Game.admobVideoReady());
    }
}
