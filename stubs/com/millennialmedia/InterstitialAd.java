// Stand-in for the Millennial Media SDK's InterstitialAd: an empty placement id is refused; every load fills; a show of a loaded ad reports shown, then closed, on the
// main looper, and a show of an unloaded one reports a failed show.
package com.millennialmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the Millennial Media SDK, nothing is fetched or displayed: load ignores its context and
 * metadata, and onLoadFailed, onClicked, onAdLeftApplication and onExpired are never called.
 */
public class InterstitialAd {
    private InterstitialListener mListener;
    private boolean mLoaded = false;

    private InterstitialAd() {
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        if (placementId == null || placementId.isEmpty()) {
            throw new MMException();
        }
        return new InterstitialAd();
    }

    public void setListener(InterstitialListener listener) {
        mListener = listener;
    }

    public void load(Context context, InterstitialAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mListener.onLoaded(InterstitialAd.this);
            }
        });
    }

    public void show(Context context) throws MMException {
        if (!mLoaded) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mListener.onShowFailed(InterstitialAd.this, new InterstitialErrorStatus("the interstitial is not loaded"));
                }
            });
            return;
        }
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No ad appears on screen, so closed follows shown at once, with no user step
                // between them.
                mListener.onShown(InterstitialAd.this);
                mListener.onClosed(InterstitialAd.this);
            }
        });
    }

    public static class InterstitialAdMetadata {
    }

    public static class InterstitialErrorStatus {
        private final String mDescription;

        InterstitialErrorStatus(String description) {
            mDescription = description;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onShown(InterstitialAd interstitialAd);

        void onShowFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);

        void onClicked(InterstitialAd interstitialAd);

        void onAdLeftApplication(InterstitialAd interstitialAd);

        void onExpired(InterstitialAd interstitialAd);
    }
}
