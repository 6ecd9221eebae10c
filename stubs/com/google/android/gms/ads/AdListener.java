// Stand-in for the AdMob SDK's AdListener: the callbacks an ad calls; every one is empty until a subclass overrides it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
