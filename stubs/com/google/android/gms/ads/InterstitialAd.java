// Stand-in for the AdMob SDK's InterstitialAd: every load fills (unless a test has told it to fail); a show of a loaded ad reports
// opened, then closed, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialAd {
    // Test-only switch: each entry makes the next load of that unit id fail with ERROR_CODE_NO_FILL (3), once.
    public static final List<String> failingLoads = new ArrayList<String>();

    private AdListener mAdListener;
    private String mAdUnitId;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    // The stand-in's ads offer no in-app purchase, so the listener is never called.
    public void setPlayStorePurchaseParams(PlayStorePurchaseListener listener, String publicKey) {
    }

    public void loadAd(AdRequest request) {
        // There is no check here; the real InterstitialAd throws IllegalStateException when loadAd
        // comes before setAdUnitId.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failingLoads.remove(mAdUnitId)) {
                    mAdListener.onAdFailedToLoad(3);
                    return;
                }
                mLoaded = true;
                mAdListener.onAdLoaded();
            }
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdOpened();
                mAdListener.onAdClosed();
            }
        });
    }
}
