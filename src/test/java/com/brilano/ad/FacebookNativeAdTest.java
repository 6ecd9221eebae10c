package com.brilano.ad;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.time.Duration;

import nativelayer.NativeCalls;

import net.brilano.Game;
import net.brilano.SolitaireJS;


import static net.brilano.Game.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import static nativelayer.NativeValues.AD_CHANNEL_FACEBOOK_NATIVE;
import static nativelayer.NativeValues.AD_CHANNEL_ONE_FACEBOOK_NATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both Facebook native channels: showing, closing, reloading and the view's animation.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean loaded(String channelAndUnit) {
        // The trailing ", " keeps "placement-1" from also matching "placement-10".
        return NativeCalls.log().toString().contains("nativeLoadAdSucceeded(" + channelAndUnit + ", ");
    }

    @Test
    public void oneFacebookNativeAdShowsAloneAndClosingReportsSuccess() throws Exception {
        Game.launch();
        bridge("initOneFacebookNativeAd", "placement-1", 5);
        bridge("LoadAD");
        assertTrue(loaded("adchannel_one_facebook_native, placement-1"));
        // Cleared so the loaded check after the show sees only the reload.
        NativeCalls.clear();

        ZenSDKJNIBridge.ShowAdByChannel(AD_CHANNEL_ONE_FACEBOOK_NATIVE, 7);
        Game.idle();
        OneFacebookNativeAdView view = Game.closeStarted(OneFacebookNativeAdView.class, R.id.native_ad_close_button,
                "Title of placement-1", R.id.native_ad_title);
        assertTrue(view.isFinishing());

        // Result 0 is success; InterstitialAdTest shows 1 for not ready and 2 for failure.
        assertEquals("[native] onAdFinished(adchannel_one_facebook_native, 7, 0)", Game.heard("onAdFinished"));
        assertEquals("[native] nativeShowAdSucceeded(adchannel_one_facebook_native, 7, placement-1, null)",
                Game.heard("nativeShowAdSucceeded"));
        // The shown placement loads its next ad.
        assertTrue(loaded("adchannel_one_facebook_native, placement-1"));
    }

    @Test
    public void facebookNativeAdsShowTwoPlacementsAndClosingReportsSuccess() throws Exception {
        Game.launch();
        // The ids come in as pb, pa; the view below shows pa on top.
        bridge("initFacebookNativeAd", new String[]{"pb", "pa"}, 3, 2, 5);
        bridge("LoadAD");
        assertTrue(loaded("adchannel_facebook_native, pa") && loaded("adchannel_facebook_native, pb"));
        NativeCalls.clear();

        ZenSDKJNIBridge.ShowAdByChannel(AD_CHANNEL_FACEBOOK_NATIVE, 8);
        Game.idle();
        // The placements are shown in sorted order.
        FacebookNativeAdView view = Game.closeStarted(FacebookNativeAdView.class, R.id.close_button,
                "Title of pa", R.id.top_ad_title_label);
        assertEquals("Title of pb", text(view, R.id.bottom_ad_title_label));
        assertTrue(view.isFinishing());

        assertEquals("[native] onAdFinished(adchannel_facebook_native, 8, 0)", Game.heard("onAdFinished"));
        // One success per placement shown.
        assertEquals(2, NativeCalls.calls("nativeShowAdSucceeded").size());
    }

    @Test
    public void aReloadedSlotIsNotReadyUntilItsNewAdLoads() {
        Game.launch();
        // Built directly instead of through the bridge, so load and reload can be driven by hand.
        ZenAdChannelFacebookNative channel = new ZenAdChannelFacebookNative(SolitaireJS.app, new String[]{"placement-1"});
        channel.loadAd();
        channel.reloadAd();
        // The first ad's load comes back first, for an ad the slot no longer holds.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // A load reported for an ad the slot no longer holds must not mark it ready.
        assertFalse(channel.isAdReady());
        Game.idle();
        assertTrue(channel.isAdReady());
    }

    /** Moves the clock on 50 ms at a time, so the animation gets its frames on the way. */
    static float handScaleAfter(View hand, int millis) {
        // With millis 0 the clock does not move and the current scale is returned.
        for (int i = 0; i < millis; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return hand.getScaleX();
    }

    @Test
    public void theHandAnimationStopsWithTheAdView() throws Exception {
        Game.launch();
        bridge("initOneFacebookNativeAd", "placement-1", 5);
        bridge("LoadAD");
        ZenSDKJNIBridge.ShowAdByChannel(AD_CHANNEL_ONE_FACEBOOK_NATIVE, 7);
        Game.idle();
        // Frames run only as the clock is moved on, so the animation is seen while it runs.
        ShadowChoreographer.setPaused(true);
        ActivityController<OneFacebookNativeAdView> view = Robolectric.buildActivity(OneFacebookNativeAdView.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        View hand = view.get().findViewById(R.id.native_ad_cta_hand);
        // Arguments run left to right: the scale after 300 ms, then after 100 more; a difference
        // shows the animation running.
        assertNotEquals(handScaleAfter(hand, 300), handScaleAfter(hand, 100), 0f);

        view.pause().stop().destroy();
        // After destroy the scale stays the same across 300 ms.
        assertEquals(handScaleAfter(hand, 0), handScaleAfter(hand, 300), 0f);
    }
}
