package com.prirovik.libzensdkjs;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Locale;

import net.brilano.Game;
import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceTest {
    @After
    public void end() {
        Game.end();
    }

    @Test
    public void factsAnswerFromTheDevice() {
        Locale.setDefault(new Locale("pt", "BR"));
        ActivityController<SolitaireJS> game = Game.launch();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        game.get().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 87).putExtra(BatteryManager.EXTRA_SCALE, 200));

        assertEquals(Long.toString(SystemClock.elapsedRealtime()), JSZenSystemService.getSystemUpTime());
        assertEquals("BR", JSZenSystemService.getCountryCode());
        // Level over scale as a percentage, truncated: 43.5 gives 43.
        assertEquals(43, JSZenSystemService.getBatteryLevel());
        RuntimeEnvironment.setQualifiers("+land");
        game.configurationChange();
        assertEquals(1, JSZenSystemService.getDeviceOrientation());
    }

    @Test
    public void batteryLevelIs50WithoutTheBroadcastOrItsExtras() {
        SolitaireJS game = Game.launch().get();
        assertEquals(50, JSZenSystemService.getBatteryLevel());
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87));
        assertEquals(50, JSZenSystemService.getBatteryLevel());
    }

    @Test
    public void sendMailWithAKeyMissingSendsNothing() {
        SolitaireJS game = Game.launch().get();
        JSZenSystemService.sendMail("{\"address\":\"help@brilano.net\",\"title\":\"Help\"}");
        Game.idle();
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
