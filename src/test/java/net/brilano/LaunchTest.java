package net.brilano;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.nio.file.Files;

import nativelayer.NativeValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchSetsUpTheSdkFromTheAppsOwnConfig() throws Exception {
        Game.launch();

        File launchTime = new File(RuntimeEnvironment.getApplication().getFilesDir(), "launchTime");
        // The file must hold the time in milliseconds as plain digits, or parseLong fails.
        long written = Long.parseLong(new String(Files.readAllBytes(launchTime.toPath())));
        // A window of 60 000 ms either side of now.
        assertTrue(Math.abs(System.currentTimeMillis() - written) < 60000);
        assertNotNull(GameApplication.appConfig);

        // Chartboost's channel registers with the game under its name.
        assertTrue(Game.heard("OnRegisterAdChannel").contains(NativeValues.AD_CHANNEL_CHARTBOOST));

        // Flurry is registered with ZenTrackingManager: the activity's start opened its session.
        assertTrue(FlurryAgent.isSessionActive());
        // The manifest carries AdjustAppToken, so Adjust is registered too: its onCreate handed the (placeholder)
        // app token to the real Adjust SDK, which refuses it.
        assertTrue(ShadowLog.getLogsForTag("Adjust").get(0).msg.contains("YOUR_ADJUST_APP_TOKEN"));
    }
}
