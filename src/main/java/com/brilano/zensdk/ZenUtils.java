package com.brilano.zensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File naming, popup set-up and image helpers shared by the SDK's views and download tasks.
 */
public final class ZenUtils {

    /**
     * Lowercase 32-character hex MD5 of the string's UTF-8 bytes; used as a stable file name for a
     * URL.
     */
    public static String getMd5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes(StandardCharsets.UTF_8));
            // Two hex characters per byte, so MD5's 16 bytes give 32 characters.
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff gives 0..255 and %02x pads to two digits, so byte 0x0a prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Absolute path of fileName in the app's files dir, the Cocos2d-x writable path.
     */
    public static String getFilePath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    /**
     * Puts immersive full-screen flags on a popup's root, so showing it does not bring back the
     * status and navigation bars.
     */
    public static void setViewSystemUiVisibility(View v) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE_STICKY exists only from KitKat; older devices get the other flags alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        v.setSystemUiVisibility(flags);
    }

    /**
     * Makes the Back key dismiss the popup: its content view takes focus and dismisses the window
     * when Back is released.
     */
    public static void setViewBackPressedSupport(final PopupWindow window) {
        View content = window.getContentView();
        // Without focus in touch mode the content view gets no key events, and Back never reaches
        // the listener below.
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release dismisses, so one press dismisses once; the press itself
                // returns false and passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A copy of src scaled by scale (at least 1x1) and box-blurred with the given radius,
     * horizontally then vertically. src is left untouched.
     */
    public static Bitmap fastblur(Bitmap src, float scale, int radius) {
        // The floor of 1 keeps tiny scales from asking for a 0 size: width 100 at scale 0.004
        // rounds to 0 and becomes 1.
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        // The mutable ARGB_8888 copy is what setPixels writes into, and its 32-bit pixels are what
        // boxBlur unpacks.
        Bitmap bitmap = Bitmap.createScaledBitmap(src, w, h, false).copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the scaled copy unblurred.
        if (radius < 1) {
            return bitmap;
        }

        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // First pass along rows (pixels 1 apart, rows w apart) into tmp; second along columns
        // (pixels w apart, columns 1 apart) back into pix.
        boxBlur(pix, tmp, w, h, radius, 1, w);
        boxBlur(tmp, pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its radius neighbours along one direction (edge pixels repeat).
     * Pixel i of line l is at l * lineStep + i * step.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        // n counts every sample, including repeated edge pixels, so the edges are not darkened.
        int n = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Indices are clamped to the line: at i = 0 with radius 2 the samples are
                    // pixel 0 three times, then pixels 1 and 2.
                    int c = in[base + Math.min(len - 1, Math.max(0, i + k)) * step];
                    // The unsigned shift keeps alpha 0..255; a signed shift would make alpha 128
                    // and above negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division rounds down: radius 1 over 10, 20 and 31 gives 61 / 3 = 20.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
