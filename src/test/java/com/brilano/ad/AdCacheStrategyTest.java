package com.brilano.ad;

import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nativelayer.NativeCalls;
import nativelayer.NativeValues;
import net.brilano.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static net.brilano.Game.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What each AD_CACHE_STRATEGY the game passes to initAdmob does with the AdMob units, above all after a failed load. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheStrategyTest {
    @Before
    public void freshLaunch() {
        // Same start as InterstitialAdTest: the previous game has ended and no failing loads are
        // queued.
        InterstitialAdTest.launchWithNoChannels();
    }

    @After
    public void end() {
        Game.end();
    }

    private static void admob(int strategy, String unitsConfigs, String... unitIds) throws Exception {
        // Only unit ids, strategy and unit configs vary; the log is cleared so each test sees only
        // the loads that follow.
        bridge("initAdmob", unitIds, strategy, unitsConfigs, "", "", new String[0], "", "{}");
        NativeCalls.clear();
    }

    private static void failNextLoads(String... unitIds) {
        // Each listed id makes one later load of that unit fail, so "a", "a", "a" fails a's next
        // three loads.
        InterstitialAd.failingLoads.addAll(Arrays.asList(unitIds));
    }

    private static void idleFor(int seconds) {
        // Moves Robolectric's main looper clock on, running every retry due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** What the game has heard of the AdMob channel's loads, in order: "try a", "failed a", "loaded a". */
    private static List<String> loads() {
        List<String> ret = new ArrayList<>();
        for (String line : NativeCalls.log()) {
            // "[native] nativeTryLoadAd(adchannel_admob, a)" splits into "[native]
            // nativeTryLoadAd", "adchannel_admob" and "a".
            String[] p = line.split("[(,)] ?");
            if (p[0].contains("LoadAd") && p[1].equals(InterstitialAdTest.ADMOB)) {
                ret.add((p[0].endsWith("TryLoadAd") ? "try " : p[0].endsWith("Failed") ? "failed " : "loaded ") + p[2]);
            }
        }
        // Clearing makes each call report only what happened since the previous one.
        NativeCalls.clear();
        return ret;
    }

    @Test
    public void syncTriesTheNextUnitAfterAFailureAndStartsOverAfterAShow() throws Exception {
        admob(NativeValues.AD_CACHE_STRATEGY_SYNC, "[]", "a", "b");
        failNextLoads("a");
        bridge("LoadAD");
        assertEquals(Arrays.asList("try a", "try b", "failed a", "loaded b"), loads());
        bridge("ShowAdByChannel", InterstitialAdTest.ADMOB, 1);
        // After the show the walk starts again at the first unit.
        assertEquals(Arrays.asList("try a", "loaded a"), loads());
    }

    @Test
    public void syncUntilAllDoneFindsNoNextInitialUnitOnceEveryUnitIsLoaded() throws Exception {
        admob(NativeValues.AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE, "[]", "a", "b");
        bridge("LoadAD");
        // Reads the channel's private field by name; renaming m_interstitialViewManager breaks
        // this test.
        InterstitialViewManager units = ReflectionHelpers.getField(ZenAdManager.getInstance().getAdChannel(InterstitialAdTest.ADMOB), "m_interstitialViewManager");
        List<String> visited = new ArrayList<>();
        units.visitNextInitialDataItem("a", item -> visited.add(item.getController().getAdUnitId()));
        assertEquals(Arrays.asList(), visited);
    }

    @Test
    public void asyncTriesEveryUnitAndAFailedOneAgainAtOnce() throws Exception {
        admob(NativeValues.AD_CACHE_STRATEGY_ASYNC, "[]", "a", "b");
        failNextLoads("a");
        bridge("LoadAD");
        // The second try of a loads, since only one of its loads was set to fail.
        assertEquals(Arrays.asList("try a", "try b", "try a", "failed a", "loaded b", "loaded a"), loads());
    }

    @Test
    public void syncUntilAllDoneGoesOnFromAFailureUntilEveryUnitIsLoaded() throws Exception {
        admob(NativeValues.AD_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE, "[]", "a", "b");
        failNextLoads("a");
        bridge("LoadAD");
        // a's failure starts b, and b's load starts a again (its try is heard before b's load is reported).
        assertEquals(Arrays.asList("try a", "try b", "failed a", "try a", "loaded b", "loaded a"), loads());
    }

    @Test
    public void asyncOnceAsWholeTriesAFailedUnitAgainOnlyAfterAShowFails() throws Exception {
        admob(NativeValues.AD_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE, "[]", "a", "b");
        failNextLoads("a");
        bridge("LoadAD");
        // A minute passes with no retry of a on its own.
        idleFor(60);
        assertEquals(Arrays.asList("try a", "try b", "failed a", "loaded b"), loads());
        bridge("informChannelIfShowAdFailed", 1);
        assertEquals(Arrays.asList("try a", "loaded a"), loads());
    }

    @Test
    public void asyncWithConfigRetriesAfterTheUnitsDelayUpToItsTryTimes() throws Exception {
        // a retries every 2 s for at most 2 tries; b's empty config takes the defaults.
        admob(NativeValues.AD_CACHE_STRATEGY_ASYNC_WITH_CONFIG, "[{\"delayToNextCache\":2,\"tryCacheTimes\":2},{}]", "a", "b");
        failNextLoads("a", "a", "a");
        bridge("LoadAD");
        idleFor(1);
        assertEquals(Arrays.asList("try a", "try b", "failed a", "loaded b"), loads());
        idleFor(1);
        // The second try, 2 s after the first, is a's last until a show fails.
        assertEquals(Arrays.asList("try a", "failed a"), loads());
        idleFor(60);
        assertEquals(Arrays.asList(), loads());
        // A failed show gives the unit its tries again.
        bridge("informChannelIfShowAdFailed", 1);
        idleFor(2);
        // The first try comes at once and uses a's third queued failure; the retry 2 s later
        // loads.
        assertEquals(Arrays.asList("try a", "failed a", "try a", "loaded a"), loads());
    }

    @Test
    public void syncOnceRoundTriesEachUnitOnceInTurnAndStartsOverAfterAShowFails() throws Exception {
        admob(NativeValues.AD_CACHE_STRATEGY_SYNC_ONCE_ROUND, "[]", "a", "b");
        failNextLoads("a", "b");
        bridge("LoadAD");
        idleFor(60);
        // Each unit is tried once; neither is tried again within the minute.
        assertEquals(Arrays.asList("try a", "try b", "failed a", "failed b"), loads());
        bridge("informChannelIfShowAdFailed", 1);
        assertEquals(Arrays.asList("try a", "loaded a"), loads());
    }

    @Test
    public void cacheWithConfigTriesOneUnitEachIntervalForTheConfiguredRounds() throws Exception {
        // The default-unit form of initAdmob, with its cache configs.
        bridge("initAdmob", new String[0], NativeValues.AD_CACHE_STRATEGY_CACHE_WITH_CONFIG, "", "d", "{}",
                new String[0], "bd", "{\"cacheRoundNum\":2,\"cacheInterval\":10}");
        assertTrue(NativeCalls.calls("OnRegisterAdChannel").contains("[native] OnRegisterAdChannel(adchannel_admob, 10, false, false)"));
        NativeCalls.clear();
        failNextLoads("d", "d", "d");
        bridge("LoadAD");
        // The first try waits for the 10 s cacheInterval, not for LoadAD.
        idleFor(9);
        assertEquals(Arrays.asList(), loads());
        idleFor(1);
        assertEquals(Arrays.asList("try d", "failed d"), loads());
        idleFor(60);
        // The second round comes 10 s after the first; after cacheRoundNum 2 rounds, nothing more.
        assertEquals(Arrays.asList("try d", "failed d"), loads());
        // The rounds are over; a failed show starts them again.
        bridge("informChannelIfShowAdFailed", 1);
        idleFor(20);
        // 20 s covers two intervals: the third queued failure, then a load.
        assertEquals(Arrays.asList("try d", "failed d", "try d", "loaded d"), loads());
    }

    @Test
    public void cacheWithConfigStartsOverOnceWhenAnAdIsShownWhileItsNextTryIsPending() throws Exception {
        bridge("initAdmob", new String[0], NativeValues.AD_CACHE_STRATEGY_CACHE_WITH_CONFIG, "", "d", "{}",
                new String[0], "bd", "{\"cacheRoundNum\":2,\"cacheInterval\":10}");
        bridge("LoadAD");
        idleFor(12);
        // The try at 10 s loaded.
        assertEquals(Arrays.asList("try d", "loaded d"), loads());
        failNextLoads("d", "d", "d", "d", "d", "d", "d");
        bridge("ShowAdByChannel", InterstitialAdTest.ADMOB, 1);
        // The next try 8 s on is dropped: the rounds start over 10 s after the show, and end after two.
        idleFor(60);
        // Two of the seven queued failures are used, so no further round ran.
        assertEquals(Arrays.asList("try d", "failed d", "try d", "failed d"), loads());
    }
}
