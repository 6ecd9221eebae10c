// Stand-in for the Chartboost SDK's ChartboostDelegate: the callbacks Chartboost calls; every one is empty until a subclass overrides it.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }
}
