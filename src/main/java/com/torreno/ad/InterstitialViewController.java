/*
 * Contract for one interstitial ad unit, covering load-state queries, cache and show entry points
 * with separate implementation hooks, retry counters, and reloading of cached ads past an age
 * limit.
 */
package com.torreno.ad;

public interface InterstitialViewController extends ZenShowAdProtocal {

    boolean isInStateInitial();

    boolean isInStateLoading();

    boolean isReady();

    void cacheInterstitial();

    void cacheInterstitialImpl();

    void showInterstitial(int iFlag);

    void showImpl();

    void reset();

    int getDelayToNextCache();

    int getTryCacheTimes();

    int getCurrentTryCacheTimes();

    void increaseCurrentTryCacheTimes();

    void resetCurrentTryCacheTimes();

    String getAdUnitId();

    String getAdChannelName();

    void doShowAd(int iFlag);

    void reloadOutOfDateAds(int iAdsOutOfTime);
}
