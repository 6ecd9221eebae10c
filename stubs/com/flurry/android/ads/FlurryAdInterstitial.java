// Stand-in for the Flurry ads SDK's FlurryAdInterstitial: every fetch fills (unless a test makes it fail); a display of a ready ad reports display, then close, on
// the main looper.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FlurryAdInterstitial {
    // Test-only switch: each entry makes the next fetch of that ad space fail, once.
    public static final List<String> failingFetches = new ArrayList<String>();

    private FlurryAdInterstitialListener mListener;
    private String mAdSpace;
    private boolean mReady = false;

    public FlurryAdInterstitial(Context context, String adSpace) {
        mAdSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failingFetches.remove(mAdSpace)) {
                    mListener.onError(FlurryAdInterstitial.this, FlurryAdErrorType.FETCH, 0);
                    return;
                }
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
