/*
 * Lets native code pick a gallery image, shrink it to about screen size, rotate it by its EXIF tag
 * and save it as JPEG to a chosen path. show() stores the activity and target path in the shared
 * singleton and launches a picker. The host activity must forward its onActivityResult here, and
 * that method reads the stored fields. Results reach native OnImageSaved on the GL thread with a
 * code: 0 success, -1 error, -2 no activity, -3 no path.
 */
package com.brilano.zensdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

public class ZenImagePicker {
    /**
     * Tags the picker request so onActivityResult can recognise its own result among the
     * activity's others.
     */
    private static final int OPEN_IMAGE_RESULT = 9365690;
    private static final String IMAGE_TYPE = "image/*";

    /**
     * The one instance carries mActivity and mImagePath from show() to the later
     * onActivityResult().
     */
    private static ZenImagePicker instance = null;
    private Activity mActivity = null;
    private String mImagePath = null;

    private ZenImagePicker() {
    }

    public static ZenImagePicker getInstance() {
        if (instance == null) {
            instance = new ZenImagePicker();
        }
        return instance;
    }

    /**
     * A second call before a result arrives replaces the stored activity and path, and the result
     * is saved to the newer path.
     */
    public void show(Activity activity, String imagePath) {
        if (activity == null) {
            sendResult(-2, "ZenSDK, Internal error, activity not initialized.");
        } else if (imagePath == null) {
            sendResult(-3, "Invalid parameter: imagePath");
        } else {
            this.mActivity = activity;
            this.mImagePath = imagePath;
            openPhotos();
        }
    }

    // return as OnImageSaved function
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent gate processing; resultCode is not checked,
        // and when data is null nothing is sent to native code.
        if (requestCode == OPEN_IMAGE_RESULT && data != null) {
            try {
                // Steps run in order: resolve a file path, decode downsampled, rotate, save; an
                // exception from any step is reported as -1 with its text.
                final String tempImagePath = getPhotoPathByLocalUri(data);
                Bitmap bitmap = compressImageFromPath(tempImagePath);
                bitmap = autoFixOrientation(bitmap, tempImagePath);
                saveMyBitmap(bitmap);
                sendResult(0, "success");
            } catch (Exception err) {
                err.printStackTrace();
                sendResult(-1, err.toString());
            }
        }
    }

    private void sendResult(final int resultCode, final String info) {
        // Posts instead of calling directly, so the native callback runs on its GL thread rather
        // than the UI thread.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnImageSaved(resultCode, info);
            }
        });
    }

    private void saveMyBitmap(Bitmap bitmap) throws Exception {
        // Overwrites any file at mImagePath, writing JPEG at quality 80.
        FileOutputStream fOut = new FileOutputStream(new File(mImagePath));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
        fOut.flush();
        fOut.close();
    }

    // open photos
    private void openPhotos() {
        // The || short-circuits, so the chooser is tried only when no app handles ACTION_PICK; -1
        // is sent only if both attempts find no activity.
        if (openPhotosNormal() || openPhotosBrowser()) {
            // ok
        } else {
            sendResult(-1, "Photos Browser Not Found!");
        }
    }

    private boolean openPhotosNormal() {
        // The pick is limited to the external MediaStore image collection.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);

        boolean res = true;
        try {
            mActivity.startActivityForResult(intent, OPEN_IMAGE_RESULT);
        } catch (ActivityNotFoundException e) {
            res = false;
        }
        return res;
    }

    private boolean openPhotosBrowser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(IMAGE_TYPE);
        // The chooser wrapper lets the user pick among every app that serves image content.
        Intent wrapperIntent = Intent.createChooser(intent, null);

        boolean res = true;
        try {
            mActivity.startActivityForResult(wrapperIntent, OPEN_IMAGE_RESULT);
        } catch (ActivityNotFoundException e) {
            res = false;
        }
        return res;
    }

    private String getPhotoPathByLocalUri(Intent data) throws Exception {
        String picturePath;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Asks the content resolver for the DATA column, which holds a file path for MediaStore
        // images.
        Cursor cursor = mActivity.getContentResolver().query(data.getData(), filePathColumn, null, null, null);
        // Without a cursor, falls back to the URI's own path, which fits file URIs from other
        // photo browsers.
        if (cursor == null) {
            Uri uri = data.getData();
            if (uri == null)
                throw new Exception("Failed to get uri data");
            picturePath = uri.getPath();
            if (picturePath.length() <= 0)
                throw new Exception("Failed to get photo path from external photo browsers");
        } else {
            try {
                // Reads the DATA column of the first row; the finally closes the cursor even if
                // the read throws.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }
        return picturePath;
    }

    //following methods might crash when the photo is bigger than the RAM
    private Bitmap compressImageFromPath(String photoPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // This first decode only fills outWidth and outHeight and returns no pixels.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, newOpts);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = mActivity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);


        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        float hh = dm.heightPixels;// 屏幕高
        float ww = dm.widthPixels;// 屏幕宽
        float hf = newOpts.outHeight;
        float wf = newOpts.outWidth;
        // Example: a 4000x3000 photo on a 1080x1920 screen gives hsample 3000/2880 = 1 and wsample
        // 4000/1620 = 2, so be becomes 2.
        int hsample = (int) (hf / (hh * 1.5));
        int wsample = (int) (wf / (ww * 1.5));
        int be = 1;
        // be is the larger ratio, and stays 1 when both are below 1, so images near or under
        // screen size are decoded at full size.
        if (wsample >= hsample && wsample >= 1) be = wsample;
        if (hsample > wsample && hsample >= 1) be = hsample;

        // The second decode loads pixels at the chosen sample size, in RGB_565 format.
        newOpts.inSampleSize = be;
        newOpts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoPath, newOpts);
    }

    private Bitmap autoFixOrientation(Bitmap bitmap, String pictureFileName) throws Exception {
        ExifInterface exif = new ExifInterface(pictureFileName);
        String orientationTag = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        // images without an orientation tag are kept as they are
        int orientation = orientationTag == null ? ExifInterface.ORIENTATION_UNDEFINED : Integer.parseInt(orientationTag);

        int degree = 0;
        // Mirrored and other tag values fall to default, leaving the image unrotated.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;

            default:
                degree = 0;
                break;
        }

        // A new bitmap is created even at 0 degrees, through an identity matrix.
        Matrix matrix = new Matrix();
        matrix.preRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Implemented natively; receives the code and message built by sendResult.
     */
    private static native void OnImageSaved(int resultCode, String result);
}
