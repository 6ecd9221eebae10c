// Stand-in for the AdMob SDK's InterstitialAd: every load fills; a show of a loaded ad reports opened, then closed, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

public final class InterstitialAd {
    private AdListener mAdListener;
    private String mAdUnitId;
    private PlayStorePurchaseListener mPurchaseListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    // The stand-in's ads offer no in-app purchase, so the listener is only kept.
    public void setPlayStorePurchaseParams(PlayStorePurchaseListener listener, String publicKey) {
        mPurchaseListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoaded = true;
            mAdListener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            mAdListener.onAdOpened();
            mAdListener.onAdClosed();
        });
    }
}
