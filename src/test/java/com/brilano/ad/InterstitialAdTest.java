package com.brilano.ad;

import android.content.Intent;
import android.os.Looper;

import com.brilano.thirdparty.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

import nativelayer.NativeCalls;
import net.brilano.Game;

import static net.brilano.Game.bridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registration, readiness, showing and reporting across the interstitial channels, seen through
 * the calls the game hears.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.brilano.ad", "com.torreno.ad"}) // so their System.currentTimeMillis() is Robolectric's clock
public class InterstitialAdTest {
    // Channel names as the native calls report them.
    static final String ADMOB = "adchannel_admob", NO_FLOOR = "adchannel_admob_nofloor", FACEBOOK = "adchannel_facebook",
            AOL = "adchannel_aol", CHARTBOOST = "adchannel_chartboost";
    // The "facebook" section must be present even when empty: a slot without it gets no channels.
    static final String SLOT = "{\"admob\":{\"android\":[\"s1\"],\"androidParams\":[]},\"facebook\":{\"android\":[],\"androidParams\":[]}}";


    /**
     * Each test starts as in a fresh process: the previous test's game has ended, so the launch sets the SDK up again, and
     * its only ad channel is Chartboost's, which SolitaireJS.onCreate registers.
     */
    @Before
    public void freshLaunch() {
        launchWithNoChannels();
    }

    @After
    public void end() {
        Game.end();
    }

    static void launchWithNoChannels() {
        // Reset before launch so no channel from the previous test stays registered; queued
        // failing loads are dropped too.
        Game.resetAdManager();
        InterstitialAd.failingLoads.clear();
        Game.launch();
    }

    static void registerAll() throws Exception {
        // The empty id gets no unit, so only a1 and a3 appear among the loaded ids.
        bridge("initAdmob", new String[]{"a1", "", "a3"}, 4, "[]", "", "", new String[]{"b1"}, "", "{}");
        bridge("initAdmobNoFloor", "nf1", 5);
        bridge("initFacebookAd", "fb1", 8);
        // The same channel name as the initFacebookAd above, so this one is not registered.
        bridge("initFacebookAd", new String[]{"fb2"}, 4, "[{}]", "", "", "{}", 8);
        bridge("initAolAd", "site", "aol1", 3);
        bridge("initAdChannelSlot", "slot1", SLOT);
        bridge("initAppLovin");
        bridge("initFacebookNativeAd", new String[]{"n1"}, 3, 1, 5);
        bridge("initOneFacebookNativeAd", "o1", 5);
    }

    @Test
    public void setUpRegistersEachChannelOnceUnderItsName() throws Exception {
        registerAll();
        // The second initFacebookAd finds its name taken: the game hears of the first one only. Chartboost's is the launch's.
        assertEquals(Arrays.asList("[native] OnRegisterAdChannel(adchannel_admob, 10, false, false)",
                "[native] OnRegisterAdChannel(adchannel_admob_nofloor, 5, false, false)",
                "[native] OnRegisterAdChannel(adchannel_aol, 3, false, false)",
                "[native] OnRegisterAdChannel(adchannel_chartboost, 3, true, false)",
                "[native] OnRegisterAdChannel(adchannel_facebook, 8, false, false)",
                "[native] OnRegisterAdChannel(adchannel_facebook_native, 5, false, false)",
                "[native] OnRegisterAdChannel(adchannel_one_facebook_native, 5, false, false)",
                "[native] OnRegisterAdChannel(slot1, 1, false, true)"),
                NativeCalls.calls("OnRegisterAdChannel").stream().sorted().collect(Collectors.toList()));

        // Nothing is ready before LoadAD.
        assertFalse((Boolean) bridge("isAdChannelReady", ADMOB));
        bridge("LoadAD");
        for (String channel : new String[]{ADMOB, NO_FLOOR, FACEBOOK, AOL, CHARTBOOST, "slot1"}) {
            assertTrue(channel, (Boolean) bridge("isAdChannelReady", channel));
        }
        // The registered Facebook channel is the first one; the ignored one never loads.
        assertTrue(NativeCalls.calls("nativeLoadAdSucceeded").contains("[native] nativeLoadAdSucceeded(adchannel_facebook, fb1, 0)"));
        assertFalse(NativeCalls.log().toString().contains("fb2"));
        // "Default" is Chartboost's unit.
        assertEquals(Arrays.asList("Default", "a1", "a3", "aol1", "fb1", "n1", "nf1", "o1", "s1"),
                Arrays.stream((String[]) bridge("getLoadedAdUnitIds")).sorted().collect(Collectors.toList()));
    }

    @Test
    public void showAdByChannelShowsTheFirstReadyUnitAndReportsBack() throws Exception {
        registerAll();
        bridge("setIsReadyFrom", "both"); // AdMob's units count as ready when both its SDK and its callbacks say so
        bridge("LoadAD");
        NativeCalls.clear();
        for (String channel : new String[]{ADMOB, NO_FLOOR, FACEBOOK, AOL, CHARTBOOST, "slot1"}) {
            bridge("ShowAdByChannel", channel, 7);
        }
        // Unit ids are walked last to first, so the first id has the highest priority; the empty id has no unit.
        assertEquals(Arrays.asList("[native] nativeShowAdSucceeded(adchannel_admob, 7, a1, [0, 1])",
                "[native] nativeShowAdSucceeded(adchannel_admob_nofloor, 7, nf1, null)",
                "[native] nativeShowAdSucceeded(adchannel_facebook, 7, fb1, [0])",
                "[native] nativeShowAdSucceeded(adchannel_aol, 7, aol1, null)",
                "[native] nativeShowAdSucceeded(adchannel_chartboost, 7, Default, null)",
                "[native] nativeShowAdSucceeded(slot1_adchannel_admob, 7, s1, [0])"), NativeCalls.calls("nativeShowAdSucceeded"));
        // One onAdFinished with result 0 for each of the six shows.
        assertEquals(6, NativeCalls.calls("onAdFinished").stream().filter(c -> c.endsWith(", 7, 0)")).count());
        // A shown ad is loaded again.
        assertTrue((Boolean) bridge("isAdChannelReady", ADMOB));

        // The AdMob SDK reports a click as the user leaving the app.
        ((AdListener) ZenAdManager.getInstance().getAdChannel(ADMOB).getLoadedAdUnits().get("a1")).onAdLeftApplication();
        assertEquals("[native] nativeClickAd(adchannel_admob, a1)", Game.heard("nativeClickAd"));
    }

    @Test
    public void aChannelThatIsNotRegisteredIsNotReadyAndItsShowReportsNotReady() throws Exception {
        assertFalse((Boolean) bridge("isAdChannelReady", "adchannel_unknown"));
        // An unknown channel has no banner state.
        assertNull(bridge("queryBannerAdStateByChannel", "adchannel_unknown"));
        NativeCalls.clear();
        bridge("ShowAdByChannel", "adchannel_unknown", 6);
        // Result 1: not ready.
        assertEquals(Arrays.asList("[native] onAdFinished(adchannel_unknown, 6, 1)"), NativeCalls.calls("onAdFinished"));
    }

    @Test
    public void showAdWhenReadyReportsNotReadyAtOnceThenShowsWhenLoaded() throws Exception {
        bridge("initFacebookAd", new String[]{"fb2"}, 4, "[{}]", "", "", "{}", 8);
        bridge("initAdmobNoFloor", "nf1", 5);
        for (String channel : new String[]{FACEBOOK, NO_FLOOR, CHARTBOOST}) {
            NativeCalls.clear();
            // The game hears not ready (1) at once, then success (0) once the ad loads and shows,
            // with one show success.
            bridge("ShowAdWhenReady", channel, 3);
            assertEquals(Arrays.asList("[native] onAdFinished(" + channel + ", 3, 1)", "[native] onAdFinished(" + channel + ", 3, 0)"),
                    NativeCalls.calls("onAdFinished"));
            assertEquals(1, NativeCalls.calls("nativeShowAdSucceeded").size());
        }
    }

    @Test
    public void channelsWhoseSetUpFailedReportFailures() throws Exception {
        // A slot whose config lacks its "facebook" section has no channels: the show fails.
        bridge("initAdChannelSlot", "slot2", "{\"admob\":{\"android\":[\"s1\"],\"androidParams\":[]}}");
        bridge("ShowAdWhenReady", "slot2", 4);
        // Result 2: failure.
        assertEquals(Arrays.asList("[native] onAdFinished(slot2, 4, 2)"), NativeCalls.calls("onAdFinished"));
        assertEquals(Arrays.asList("[native] nativeShowAdFailed(slot2, 4)"), NativeCalls.calls("nativeShowAdFailed"));

        // The AOL SDK refuses the placement id: the channel's loads fail.
        bridge("initAolAd", "site", "", 3);
        NativeCalls.clear();
        bridge("ShowAdWhenReady", AOL, 5);
        assertEquals(Arrays.asList("[native] onAdFinished(adchannel_aol, 5, 1)"), NativeCalls.calls("onAdFinished"));
        // The unit id in the message is the empty one passed in.
        assertEquals(Arrays.asList("[native] nativeLoadAdFailed(adchannel_aol, , the interstitial ad was not created)"),
                NativeCalls.calls("nativeLoadAdFailed"));
    }

    @Test
    public void showAdByEcpmsShowsTheFirstLoadedListedUnit() throws Exception {
        // Nothing is loaded: the game hears NOT_READY from the invalid channel, and every channel is told to load.
        bridge("showAdByEcpms", new String[]{"Default"}, 4);
        assertEquals(Arrays.asList("[native] onAdFinished(adchannel_invalid, 4, 1)"), NativeCalls.calls("onAdFinished"));
        assertEquals(Arrays.asList("[native] nativeShowAdFailed(adchannel_invalid, 4)"), NativeCalls.calls("nativeShowAdFailed"));

        NativeCalls.clear();
        // Unknown ids are passed over; the first loaded listed unit is shown.
        bridge("showAdByEcpms", new String[]{"unknown", "Default"}, 5);
        assertEquals("Default", bridge("getUnitIdOfAdShown"));
        assertEquals(Arrays.asList("[native] nativeShowAdSucceeded(adchannel_chartboost, 5, Default, null)"),
                NativeCalls.calls("nativeShowAdSucceeded"));
    }

    @Test
    public void informChannelIfShowAdFailedReloadsTheNamedOrEveryChannel() throws Exception {
        bridge("initAdmobNoFloor", "nf1", 5);
        bridge("initAdChannelSlot", "slot1", SLOT);
        // A named channel reloads only its own unit.
        bridge("informChannelIfShowAdFailed", NO_FLOOR, 1);
        assertEquals(Arrays.asList("[native] nativeTryLoadAd(adchannel_admob_nofloor, nf1)"), NativeCalls.calls("nativeTryLoadAd"));

        // A name that is no channel reaches the channels named "..channel_..": Chartboost, not slot1.
        NativeCalls.clear();
        bridge("informChannelIfShowAdFailed", "slot2", 1);
        assertEquals(Arrays.asList("[native] nativeTryLoadAd(adchannel_chartboost, Default)",
                "[native] nativeTryLoadAd(adchannel_chartboost, CrossPromotion)"), NativeCalls.calls("nativeTryLoadAd"));

        NativeCalls.clear();
        bridge("informChannelIfShowAdFailed", 1);
        // The form without a name reaches slot1's AdMob channel.
        assertEquals(Arrays.asList("[native] nativeTryLoadAd(slot1_adchannel_admob, s1)"), NativeCalls.calls("nativeTryLoadAd"));
    }

    @Test
    public void reloadAllOutOfDateAdsReloadsAdsLoadedLongerAgoThanTheLimit() throws Exception {
        bridge("initAdmob", new String[]{"a1"}, 4, "[]", "", "", new String[0], "", "{}");
        bridge("initAdmobNoFloor", "nf1", 5);
        bridge("LoadAD");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        bridge("reloadAllOutOfDateAds", 60);
        // Exactly 60 s is not older than a 60 s limit; only ages above it reload.
        assertEquals(0, NativeCalls.calls("logReloadOutOfDateAds").size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NativeCalls.clear();
        bridge("reloadAllOutOfDateAds", 60);
        assertEquals(Arrays.asList("[native] logReloadOutOfDateAds(adchannel_admob, a1, 61000)",
                "[native] logReloadOutOfDateAds(adchannel_admob_nofloor, nf1, 61000)",
                "[native] logReloadOutOfDateAds(adchannel_chartboost, , 61000)"),
                NativeCalls.calls("logReloadOutOfDateAds").stream().sorted().collect(Collectors.toList()));
        // Chartboost reloads both its locations.
        assertEquals(4, NativeCalls.calls("nativeLoadAdSucceeded").size());
    }

    @Test
    public void crossPromotionShowsOnChartboostOnlyAtItsLocation() throws Exception {
        bridge("initFacebookAd", "fb1", 8);
        bridge("initAdmobNoFloor", "nf1", 5);
        bridge("initAdChannelSlot", "slot1", SLOT);
        for (String channel : new String[]{FACEBOOK, NO_FLOOR, "slot1"}) {
            bridge("ShowCrossPromoteADByChannel", channel, 0, 2);
            // Only Chartboost shows cross promotion; every other channel reports failure (2).
            assertEquals("[native] onAdFinished(" + channel + ", 2, 2)", Game.heard("onAdFinished"));
            assertEquals("[native] nativeShowAdFailed(" + channel + ", 2)", Game.heard("nativeShowAdFailed"));
        }

        bridge("setChartboostLocation", "Level5");
        NativeCalls.clear();
        // Not cached yet: NOT_READY, and Chartboost caches its locations.
        bridge("ShowCrossPromoteADByChannel", CHARTBOOST, 0, 8);
        assertEquals(Arrays.asList("[native] onAdFinished(adchannel_chartboost, 8, 1)"), NativeCalls.calls("onAdFinished"));
        assertEquals("[native] nativeTryLoadAd(adchannel_chartboost, Level5)", NativeCalls.calls("nativeTryLoadAd").get(0));
        bridge("ShowCrossPromoteADByChannel", CHARTBOOST, 0, 9);
        bridge("ShowAdByChannel", CHARTBOOST, 10);
        // Cross promotion shows at CrossPromotion, a plain show at the location set above.
        assertEquals(Arrays.asList("[native] nativeShowAdSucceeded(adchannel_chartboost, 9, CrossPromotion, null)",
                "[native] nativeShowAdSucceeded(adchannel_chartboost, 10, Level5, null)"), NativeCalls.calls("nativeShowAdSucceeded"));
    }

    @Test
    public void setReportTimeMatricsSamplesTheAdTimeMetrics() throws Exception {
        bridge("initAdmobNoFloor", "nf1", 5);
        bridge("LoadAD");
        for (int i = 0; i < 10; i++) {
            bridge("ShowAdByChannel", NO_FLOOR, i);
        }
        // Metrics are off by default: nothing is logged for ten shows.
        assertEquals(0, NativeCalls.calls("logAdLoadTime").size() + NativeCalls.calls("logIntervalBetweenAdLoadedToAdShown").size());

        // Each show and each load is logged with a chance of 10%: 200 chances all missing is below 1e-9.
        bridge("setReportTimeMatrics", true);
        for (int i = 0; i < 100; i++) {
            bridge("ShowAdByChannel", NO_FLOOR, i);
        }
        assertTrue(NativeCalls.calls("logAdLoadTime").size() + NativeCalls.calls("logIntervalBetweenAdLoadedToAdShown").size() > 0);
    }

    @Test
    public void setSmallClickableAreaForFacebookNativeAdLeavesOnlyTheButtonClickable() throws Exception {
        bridge("initFacebookNativeAd", new String[]{"n1"}, 3, 1, 5);
        bridge("LoadAD");
        // Both settings run against the same loaded ad.
        for (boolean small : new boolean[]{true, false}) {
            bridge("setSmallClickableAreaForFacebookNativeAd", small);
            bridge("ShowAdByChannel", "adchannel_facebook_native", 1);
            // The ad view ShowAdByChannel just started.
            Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            FacebookNativeAdView view = Robolectric.buildActivity(FacebookNativeAdView.class, shown).setup().get();
            NativeCalls.clear();
            view.findViewById(R.id.top_ad_view).performClick();
            Game.idle();
            // With the small area on, a tap on the ad body is not reported as a click.
            assertEquals(small, NativeCalls.calls("nativeClickAd").isEmpty());
            view.findViewById(R.id.top_ad_call_to_action_button).performClick();
            assertEquals("[native] nativeClickAd(adchannel_facebook_native, n1)", Game.heard("nativeClickAd"));
        }
    }
}
