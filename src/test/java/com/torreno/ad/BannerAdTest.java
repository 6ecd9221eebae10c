package com.torreno.ad;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.brilano.zensdk.ZenSDKJNIBridge;
import com.google.android.gms.ads.AdView;

import net.brilano.Game;
import net.brilano.SolitaireJS;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static net.brilano.Game.bridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static nativelayer.NativeValues.AD_CHANNEL_ADMOB;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ZenAdManager keeps its channels past the activity's end, so each test resets it before it
 * launches.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private ActivityController<SolitaireJS> game;

    /** Each test starts as a new process would: no ad channel registered yet. */
    @Before
    public void launchWithBanners() throws Exception {
        Game.resetAdManager();
        game = Game.launch();
        // The game's set-up: two AdMob banner units (the empty id is skipped), no interstitials.
        bridge("initAdmob", new String[0], 4, "", "", "", new String[]{"banner-1", "", "banner-2"}, "", "");
    }


    /** The heights of the banners on screen (visible AdViews in the game's content). */
    static List<Integer> shown() {
        List<Integer> ret = new ArrayList<>();
        ViewGroup content = SolitaireJS.app.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // Only visible AdViews count, so a banner hidden but kept in the view tree is not
            // reported.
            if (v instanceof AdView && v.getVisibility() == View.VISIBLE) {
                // The height set in the layout params, which can be read without a layout pass.
                ret.add(v.getLayoutParams().height);
            }
        }
        return ret;
    }

    // The banner is 42 dp: a top banner is as tall as the ad, a bottom one twice the screen less the ad.
    static final Integer TOP = 42;
    /**
     * 2 × 470 − 42 = 898.
     */
    static final Integer BOTTOM = 2 * 470 - 42;

    @Test
    public void bannerUnitsLoadAndReportTheirState() {
        assertTrue(ZenSDKJNIBridge.IsBannerAdReadyByChannel(AD_CHANNEL_ADMOB));
        assertFalse(ZenSDKJNIBridge.IsBannerAdReadyByChannel("adchannel_none"));
        // One entry per non-empty banner id given in the set-up.
        assertArrayEquals(new int[]{1, 1}, ZenSDKJNIBridge.queryBannerAdStateByChannel(AD_CHANNEL_ADMOB));
        // 50 dp at the default density (1.0).
        assertEquals(50, ZenSDKJNIBridge.getBannerAdHeightInPixels());
    }

    @Test
    public void bannerShowsInTheOrientationsItSupportsAndHides() throws Exception {
        // The launch is in portrait. Showing with only the first flag set leaves nothing on
        // screen; with only the second set, the banner shows.
        bridge("ShowBannerAdByChannel", AD_CHANNEL_ADMOB, true, false);
        assertEquals(List.of(), shown());
        bridge("HideBannerAdByChannel", AD_CHANNEL_ADMOB);
        bridge("ShowBannerAdByChannel", AD_CHANNEL_ADMOB, false, true);
        assertEquals(List.of(BOTTOM), shown());
        bridge("HideBannerAdByChannel", AD_CHANNEL_ADMOB);
        assertEquals(List.of(), shown());
    }

    @Test
    public void orientationChangeTakesTheBannerOffAndBack() throws Exception {
        bridge("ShowBannerAdByChannel", AD_CHANNEL_ADMOB, false, true);
        // The qualifier changes the configuration, and configurationChange() then delivers it to
        // the activity.
        RuntimeEnvironment.setQualifiers("+land");
        game.configurationChange();
        assertEquals(List.of(), shown());
        // The screen is laid out in landscape before it turns back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RuntimeEnvironment.setQualifiers("+port");
        game.configurationChange();
        // Back in portrait, the banner shows again without a new show call.
        assertEquals(List.of(BOTTOM), shown());
    }

    @Test
    public void positionMovesAShowingBanner() throws Exception {
        bridge("ShowBannerAdByChannel", AD_CHANNEL_ADMOB, false, true);
        // 1 moves the banner to the top and 0 moves it back to the bottom, as the heights show.
        bridge("SetBannerPositionByChannel", AD_CHANNEL_ADMOB, 1);
        assertEquals(List.of(TOP), shown());
        bridge("SetBannerPositionByChannel", AD_CHANNEL_ADMOB, 0);
        assertEquals(List.of(BOTTOM), shown());
    }

    @Test
    public void positionOfABannerNotShowingIsKeptForItsShow() throws Exception {
        bridge("SetBannerPositionByChannel", AD_CHANNEL_ADMOB, 1);
        assertEquals(List.of(), shown());
        bridge("ShowBannerAdByChannel", AD_CHANNEL_ADMOB, false, true);
        assertEquals(List.of(TOP), shown());
        // Hidden again, or shown in an orientation it doesn't support: a move stays off screen too.
        bridge("HideBannerAdByChannel", AD_CHANNEL_ADMOB);
        bridge("SetBannerPositionByChannel", AD_CHANNEL_ADMOB, 0);
        bridge("ShowBannerAdByChannel", AD_CHANNEL_ADMOB, true, false);
        bridge("SetBannerPositionByChannel", AD_CHANNEL_ADMOB, 1);
        assertEquals(List.of(), shown());
    }
}
