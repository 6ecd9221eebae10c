package net.brilano;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.FakePlayStore;
import com.brilano.ad.ZenAdManager;
import com.brilano.rewardedvideo.AdmobRewardedVideo;
import com.brilano.zensdk.ZenSDKJNIBridge;

import java.lang.reflect.Method;

import nativelayer.NativeCalls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: launches the game as the phone does (see stubs/phone/Phone.java) and waits on the main looper. */
public class Game {
    public static FakePlayStore store;
    private static ActivityController<SolitaireJS> sGame;

    public static ActivityController<SolitaireJS> launch(Intent intent) {
        // Cleared first, so heard() and NativeCalls.log() see only what this launch and the test
        // cause.
        NativeCalls.clear();
        // Installed before the activity is built, so the billing service resolves from the game's
        // first lifecycle step on.
        store = FakePlayStore.install(RuntimeEnvironment.getApplication());
        // visible() attaches the window, so views the game adds to its content can be found.
        sGame = Robolectric.buildActivity(SolitaireJS.class, intent).create().start().resume().visible();
        // Runs what the launch posted to the main looper before the test goes on.
        idle();
        return sGame;
    }

    /**
     * Ends the launched game through its lifecycle, as a test's last step: on a phone its process ends with it,
     * while the tests of one class share one, so the next launch sets the SDK up again.
     */
    public static void end() {
        // Only the game of the last launch() is ended.
        sGame.pause().stop().destroy();
    }

    public static ActivityController<SolitaireJS> launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** Calls a ZenSDKJNIBridge method as the game's native side does (JNI ignores Java access), then lets it run. */
    public static Object bridge(String name, Object... args) throws Exception {
        for (Method m : ZenSDKJNIBridge.class.getDeclaredMethods()) {
            // Matches by name and argument count only. With two overloads of the same count, which
            // one runs depends on the order getDeclaredMethods gives, and Java leaves that order
            // unspecified.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // The receiver is null, so only static methods can be called this way.
                Object ret = m.invoke(null, args);
                idle();
                return ret;
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work may come back from worker threads), for at most 5 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is wall-clock because worker threads run in real time, while idle() only
        // runs what the main looper already holds.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle, so work posted just as the condition turned true still runs before the
        // check.
        idle();
        assertTrue("condition not reached; native calls: " + NativeCalls.log(), condition.getAsBoolean());
    }

    /** Waits until the game has heard the named native call at least once, and returns the last one. */
    public static String heard(String name) {
        idleUntil(() -> !NativeCalls.calls(name).isEmpty());
        return NativeCalls.calls(name).get(NativeCalls.calls(name).size() - 1);
    }

    /** Drops the ad channels, which ZenAdManager keeps past the activity's end, so a launch starts with none as in a new process. */
    public static void resetAdManager() {
        ReflectionHelpers.setStaticField(ZenAdManager.class, "mInstance", null);
    }

    /** nativeIsRewardedVideoReady answers from the last refresh and posts the next: ask, let it run, ask again (and let that run). */
    public static boolean admobVideoReady() {
        AdmobRewardedVideo.nativeIsRewardedVideoReady();
        idle();
        boolean ready = AdmobRewardedVideo.nativeIsRewardedVideoReady();
        idle();
        return ready;
    }

    /** Builds the ad activity the game started, as Android would, checks its title and closes it with its close button. */
    public static <T extends Activity> T closeStarted(Class<T> cls, int closeButton, String title, int titleView) {
        // Takes the next start the application recorded; setup() drives the activity to resumed
        // and visible.
        ActivityController<T> view = Robolectric.buildActivity(cls,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle();
        assertEquals(title, ((TextView) view.get().findViewById(titleView)).getText().toString());
        view.get().findViewById(closeButton).performClick();
        // Taken through to destroyed; the activity returned is that destroyed one.
        view.pause().stop().destroy();
        return view.get();
    }
}
