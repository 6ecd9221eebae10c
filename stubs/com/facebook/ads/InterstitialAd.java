// Stand-in for Facebook Audience Network's InterstitialAd: every load fills; a show of a loaded ad reports displayed, then dismissed, on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * show clears mLoaded before posting its callbacks, so a second show returns false until another
 * loadAd finishes.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener mAdListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mAdListener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onInterstitialDisplayed(InterstitialAd.this);
                mAdListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
