/*
 * Static bridge that forwards ad load and show events to the interstitial listener and to native
 * timing logs, sampling the timing logs through ZenAdManager.
 */
package com.brilano.ad;

import com.torreno.ad.ZenInterstitialAdListener;

public class ZenAdUtils {
    /**
     * The listener is told on every call; the load time is logged only when the sampling check
     * passes.
     */
    public static void doOnLoadAdSucceeded(String adChannelName, String adUnitId, int cacheDuration) {
        ZenInterstitialAdListener.onLoadAdSucceeded(adChannelName, adUnitId, cacheDuration);

        if (ZenAdManager.getInstance().shouldReportTimeMatrics()) {
            logAdLoadTime(adUnitId, cacheDuration);
        }
    }

    public static void doOnShowAd(String unitId, int intervalBetweenAdLoadedToAdShown) {
        if (ZenAdManager.getInstance().shouldReportTimeMatrics()) {
            logIntervalBetweenAdLoadedToAdShown(unitId, intervalBetweenAdLoadedToAdShown);
        }
    }

    /**
     * Unlike the other two, this log is not sampled.
     */
    public static void onReloadOutOfDateAds(String channel, String adUnitId, int time) {
        logReloadOutOfDateAds(channel, adUnitId, time);
    }

    private static native void logAdLoadTime(String unitId, int adLoadDuration);
    private static native void logIntervalBetweenAdLoadedToAdShown(String unitId, int timeToAdShow);
    private static native void logReloadOutOfDateAds(String channel, String adUnitId, int time);
}
