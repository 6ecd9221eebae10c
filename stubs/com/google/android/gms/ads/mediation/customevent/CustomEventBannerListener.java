// Stand-in for the AdMob SDK's CustomEventBannerListener: how a custom event banner reports back to AdMob mediation.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
