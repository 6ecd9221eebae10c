package com.brilano.zensdk;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import net.brilano.Game;
import net.brilano.SolitaireJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SolitaireJS launchWithAnApp() {
        // FileProvider keeps its roots per process; each test here has a files dir of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        SolitaireJS game = Game.launch().get();
        addApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.example.chat");
        return game;
    }

    private void addApp(Intent intent, String packageName) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Share";
        shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private static AlertDialog share(String image) {
        ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "share", ClassParameter.from(String.class,
                "{\"title\":\"Title\",\"content\":\"Content\",\"url\":\"http://u\",\"image\":\"" + image + "\"}"));
        Game.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks the chooser's app and returns what the image the app received reads as. */
    private byte[] pickAndRead(SolitaireJS game, AlertDialog chooser) throws Exception {
        shadowOf(chooser).clickOnItem(0);
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("Title Content http://u", sent.getStringExtra(Intent.EXTRA_TEXT));
        try (InputStream in = app.getContentResolver().openInputStream((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareHandsAFileOfTheAppToThePickedApp() throws Exception {
        SolitaireJS game = launchWithAnApp();
        File own = new File(app.getFilesDir(), "shot.png");
        Files.write(own.toPath(), new byte[] {1, 2, 3});

        assertArrayEquals(new byte[] {1, 2, 3}, pickAndRead(game, share(own.getPath())));
        assertEquals("[native] OnNativeShareResult(0, com.example.chat)", Game.heard("OnNativeShareResult"));

        // A mail app gets the title as the subject, the content and url as the body.
        addApp(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.example.mail");
        addApp(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.example.mail");
        shadowOf(share("")).clickOnItem(1);
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Content http://u", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anAssetImageIsCopiedOutADismissOrNoAuthorityIsAFailure() throws Exception {
        SolitaireJS game = launchWithAnApp();
        byte[] asset;
        try (InputStream in = app.getAssets().open("native/fbnl_game_logo.png")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, pickAndRead(game, share("native/fbnl_game_logo.png")));
        assertArrayEquals(asset, Files.readAllBytes(new File(app.getFilesDir(), "sharing/shared_img.png").toPath()));

        share("").cancel();
        assertEquals("[native] OnNativeShareResult(1, unknown)", Game.heard("OnNativeShareResult"));

        ZenSDK.setFileProviderAuthority("");
        try {
            share("");
            assertEquals("[native] OnNativeShareResult(1, FILE_PROVIDER_AUTHORITY not set)", Game.heard("OnNativeShareResult"));
        } finally {
            ZenSDK.setFileProviderAuthority(app.getPackageName());
        }
    }
}
