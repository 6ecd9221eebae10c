// Stand-in for the Flurry ads SDK's FlurryAdInterstitial: every fetch fills; a display of a ready ad reports display, then close, on
// the main looper.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FlurryAdInterstitial {
    private FlurryAdInterstitialListener mListener;
    private boolean mReady = false;

    public FlurryAdInterstitial(Context context, String adSpace) {
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                mListener.onFetched(FlurryAdInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void displayAd() {
        if (!mReady) {
            return;
        }
        mReady = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onDisplay(FlurryAdInterstitial.this);
                mListener.onClose(FlurryAdInterstitial.this);
            }
        });
    }
}
