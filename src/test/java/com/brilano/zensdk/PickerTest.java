package com.brilano.zensdk;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import net.brilano.Game;
import net.brilano.SolitaireJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePickedImageIsScaledTurnedAndSavedAtThePath() throws Exception {
        SolitaireJS game = Game.launch().get();
        // Twice the 320x470 screen's 1.5 times, lying on its side.
        File picked = new File(app.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(960, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(picked.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File saved = new File(app.getFilesDir(), "avatar.jpg");

        ZenSDKJNIBridge.tryShowImagePicker(saved.getPath());
        Game.idle();
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals("[native] OnImageSaved(0, success)", Game.heard("OnImageSaved"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
        assertEquals(720, bounds.outWidth);
        assertEquals(480, bounds.outHeight);

        ZenSDKJNIBridge.tryShowImagePicker(null);
        assertEquals("[native] OnImageSaved(-3, Invalid parameter: imagePath)", Game.heard("OnImageSaved"));
    }

    @Test
    public void withoutAGalleryThePickerFallsBackToAChooserAndWithoutEitherFails() {
        SolitaireJS game = Game.launch().get();
        shadowOf(app).checkActivities(true);
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        ResolveInfo files = new ResolveInfo();
        files.activityInfo = new ActivityInfo();
        files.activityInfo.packageName = "com.example.files";
        files.activityInfo.name = "com.example.files.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(chooser, files);

        ZenSDKJNIBridge.tryShowImagePicker("picked.jpg");
        Game.idle();
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(chooser, "com.example.files");
        ZenSDKJNIBridge.tryShowImagePicker("picked.jpg");
        assertEquals("[native] OnImageSaved(-1, Photos Browser Not Found!)", Game.heard("OnImageSaved"));
    }

    @Test
    public void theChosenAccountReachesTheGame() {
        SolitaireJS game = Game.launch().get();
        ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "tryAccountPicker");
        Game.idle();
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("com.google", chooser.getStringArrayExtra("allowableAccountTypes")[0]);

        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        assertEquals("[native] OnAccountPickerResult(-1, ann@example.com)", Game.heard("OnAccountPickerResult"));
        shadowOf(game).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("[native] OnAccountPickerResult(0, null)", Game.heard("OnAccountPickerResult"));
    }

    @Test
    public void getAccountsListsEveryAccountOnlyWithThePermission() {
        Game.launch();
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("bob", "com.example"));

        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        String accounts = ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "getAccounts");
        assertEquals("ann@example.com/com.google;bob/com.example;", new String(Base64.decode(accounts, Base64.DEFAULT)));

        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        assertEquals("", ReflectionHelpers.callStaticMethod(ZenSDKJNIBridge.class, "getAccounts"));
    }
}
