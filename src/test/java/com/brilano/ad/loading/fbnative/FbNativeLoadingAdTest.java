/*
 * Robolectric tests that drive the loading ad through the game's bridge, then move the main
 * looper's clock forward and read the popup's views to check the skip countdown, the ad's end and
 * the one done notice sent to the native layer. The static helpers share no state: waitFor moves
 * virtual time, popup, text and done read what the last step left. Each test launches the game
 * before asking for the ad.
 */
package com.brilano.ad.loading.fbnative;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.thirdparty.R;

import nativelayer.NativeCalls;

import net.brilano.Game;

import java.time.Duration;

import static net.brilano.Game.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FbNativeLoadingAdTest {

    /**
     * idleFor runs every task due within that span of virtual time, so no real time passes and
     * timing is exact.
     */
    static void waitFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The helpers assume the ad's popup is the last one the application opened.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    /**
     * Counts recorded calls to the native layer, so 0 means the ad is still running and 1 means it
     * ended once.
     */
    static int done() {
        return NativeCalls.calls("informFbNativeLoadingAdDone").size();
    }

    @Test
    public void loadingAdShowsItsAdAndCountsDownOnceTheGameHasLoaded() throws Exception {
        Game.launch();
        // Placement, skip label, duration in seconds and a flag; until loading is reported the
        // skip text stays empty.
        bridge("tryShowFbNativeLoadingAd", "placement-l", "Skip", 5, true);
        assertTrue(popup().isShowing());
        assertEquals("Title of placement-l", text(R.id.fbnative_ad_title_label));
        assertEquals("", text(R.id.fbnative_skip_button_text));

        // The game has loaded: the skip countdown shows, cut to 3 s.
        bridge("informFbNativeLoadingAdLoadingDone");
        // The 100 ms lets the update posted by the loading notice run before the label is read.
        waitFor(100);
        assertEquals("Skip 3", text(R.id.fbnative_skip_button_text));
        assertEquals(0, done());
        // Three more seconds run the countdown out: the ad ends by itself, tells the native layer
        // once and dismisses its popup.
        waitFor(3000);
        assertEquals(1, done());
        assertFalse(popup().isShowing());
    }

    @Test
    public void loadingAdOutlastsItsDurationUntilTheGameLoadsAndSkipEndsIt() throws Exception {
        Game.launch();
        // A 1-second duration, yet three seconds later the ad is still up and nothing is reported,
        // because the game has not said it has loaded.
        bridge("tryShowFbNativeLoadingAd", "placement-l", "Skip", 1, true);
        waitFor(3000);
        assertTrue(popup().isShowing());
        assertEquals(0, done());

        bridge("informFbNativeLoadingAdLoadingDone");
        waitFor(100);
        // Once the duration has already passed, the countdown the test expects starts at 2, not 3.
        assertEquals("Skip 2", text(R.id.fbnative_skip_button_text));
        // A click on skip ends the ad at once, without waiting for the countdown.
        popup().getContentView().findViewById(R.id.fbnative_skip_imagebutton).performClick();
        assertEquals(1, done());
        assertFalse(popup().isShowing());
    }
}
