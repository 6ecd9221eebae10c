/*
 * Verifies device facts and the intents the game starts through ZNativeUtil, JSZenSystemService
 * and ZenSDKJNIBridge: mail, store rating, URL views and the requested orientation. Each check
 * first drains the main looper and then takes the next started activity, so starts posted to the
 * looper are seen in call order. A final pass with activity checks switched on requires that calls
 * whose intents nothing resolves throw nothing out to the test.
 */
package net.brilano;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.brilano.zensdk.ZenSDKJNIBridge;
import com.prirovik.libzensdkjs.JSZenSystemService;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @After
    public void end() {
        // Runs after every test, even a failed one, so no test's activity outlives it.
        Game.end();
    }

    @Test
    public void nativeUtilFactsAnswerFromTheDevice() {
        ActivityController<SolitaireJS> game = Game.launch();
        assertFalse(ZNativeUtil.isInterfaceLandscape());
        RuntimeEnvironment.setQualifiers("+land");
        game.configurationChange();
        assertTrue(ZNativeUtil.isInterfaceLandscape());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks exactly one start;
     * if nothing started, it returns null and the test fails on getAction.
     */
    private static Intent started(String uri) {
        Game.idle();
        Intent intent = shadowOf(SolitaireJS.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        return intent;
    }

    @Test
    public void intentsOpenMailMarketAndUrlViews() throws Exception {
        SolitaireJS game = Game.launch().get();
        // The mail subject is expected to carry the package's versionCode, as Help(Android N),
        // whichever bridge sends the mail.
        String subject = "Help(Android " + game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode + ")";

        ZNativeUtil.sendEmail("help@brilano.net", "Help", "It crashed");
        Intent mail = started("mailto:help@brilano.net");
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It crashed", mail.getStringExtra(Intent.EXTRA_TEXT));
        JSZenSystemService.sendMail("{\"address\":\"help@brilano.net\",\"title\":\"Help\",\"body\":\"It froze\"}");
        mail = started("mailto:help@brilano.net");
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It froze", mail.getStringExtra(Intent.EXTRA_TEXT));

        String market = "market://details?id=com.wordgame.wordconnect.pt";
        ZNativeUtil.rateApp();
        started(market);
        JSZenSystemService.rateApp();
        started(market);

        ZNativeUtil.goUpdate("https://example.com/update");
        started("https://example.com/update");
        JSZenSystemService.openUrl("https://example.com/js");
        started("https://example.com/js");
        // openUrl is looked up as a declared method and made accessible, so the test reaches it as
        // the native side does, whatever its Java access.
        Method openUrl = ZenSDKJNIBridge.class.getDeclaredMethod("openUrl", String.class);
        openUrl.setAccessible(true);
        openUrl.invoke(null, "https://example.com/bridge");
        started("https://example.com/bridge");

        // A phone without a store or an app for the link: nothing opens, and the game goes on.
        shadowOf(game.getApplication()).checkActivities(true);
        ZNativeUtil.rateApp();
        JSZenSystemService.rateApp();
        JSZenSystemService.openUrl(market);
        ZNativeUtil.goUpdate(market);
        // Runs anything the calls posted, so starts made later on the looper also meet the
        // unresolvable-intent check.
        Game.idle();

        // Orientation codes map 1 to portrait, 2 to landscape and 0 to full sensor.
        JSZenSystemService.setDeviceOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        JSZenSystemService.setDeviceOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        JSZenSystemService.setDeviceOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, game.getRequestedOrientation());
    }
}
