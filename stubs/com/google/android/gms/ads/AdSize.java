// Stand-in for the AdMob SDK's AdSize: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public final class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight,
                context.getResources().getDisplayMetrics()));
    }
}
