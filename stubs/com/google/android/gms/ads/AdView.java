// Stand-in for the AdMob SDK's AdView (banner): a plain view whose every load fills, reported to its AdListener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener mAdListener;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // There is no check here; the real AdView throws IllegalStateException when the size or
        // unit id is unset.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdLoaded();
            }
        });
    }
}
