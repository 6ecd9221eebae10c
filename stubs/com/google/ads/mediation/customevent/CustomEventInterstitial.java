// Stand-in for the legacy AdMob mediation CustomEventInterstitial: an interstitial served by the app's own code for AdMob mediation.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
    void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
            String serverParameter, MediationAdRequest request, Object customEventExtra);

    void showInterstitial();

    void destroy();
}
