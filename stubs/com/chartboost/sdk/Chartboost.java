// Stand-in for the Chartboost SDK: interstitials are cached per location (every cache fills) and a show of a cached one reports its
// dismissal to the delegate on the main looper. The stand-in keeps nothing per activity, so the lifecycle calls do nothing.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static ChartboostDelegate sDelegate;
    private static final Set<String> sCachedLocations = new HashSet<String>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    // A shown ad closes by itself here, so there is never one on screen for Back to close.
    public static boolean onBackPressed() {
        return false;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static void cacheInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every cache succeeds here, so didFailToLoadInterstitial is never called, unlike
                // the real SDK when a load fails.
                sCachedLocations.add(location);
                sDelegate.didCacheInterstitial(location);
            }
        });
    }

    public static void showInterstitial(final String location) {
        if (sCachedLocations.remove(location)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sDelegate.didDismissInterstitial(location);
                }
            });
        }
    }
}
