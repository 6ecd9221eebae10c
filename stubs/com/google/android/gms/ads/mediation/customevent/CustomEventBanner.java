// Stand-in for the AdMob SDK's CustomEventBanner: a banner served by the app's own code for AdMob mediation.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface CustomEventBanner {
    void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter, AdSize adSize,
            MediationAdRequest mediationAdRequest, Bundle customEventExtras);

    void onDestroy();

    void onPause();

    void onResume();
}
