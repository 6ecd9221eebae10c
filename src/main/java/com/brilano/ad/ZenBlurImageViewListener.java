/*
 * Callback receiving each non-null bitmap set on the image view.
 */
package com.brilano.ad;

import android.graphics.Bitmap;

public interface ZenBlurImageViewListener {
    void onSetBitMap(Bitmap bm);
}
