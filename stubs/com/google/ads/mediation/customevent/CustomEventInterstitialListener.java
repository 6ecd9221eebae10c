// Stand-in for the legacy AdMob mediation CustomEventInterstitialListener: how a custom event interstitial reports back to AdMob.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onReceivedAd();

    void onFailedToReceiveAd();

    void onPresentScreen();

    void onDismissScreen();

    void onLeaveApplication();
}
