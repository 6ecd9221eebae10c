package com.torreno.ad;

import android.content.Context;

/**
 * Provide methods of initializing interstitial ads.
 */
public interface ZenInitInterstitialAdsProtocol {
	
	/**
	 * Set the cache strategy of interstitial ads.
	 */
	void setInterstitialAdCacheStrategy(int iStrategy);
	
	/**
	 * Initialize the cache configuration of interstitial ads.
	 * @param delayToNextCache The time interval between two caches.
	 * @param tryCacheTimes The number of cache tries.
	 */
	void setInterstitialAdCacheConfigs(int delayToNextCache, int tryCacheTimes);
	
	/**
	 * Insert an interstitial ad unit.
	 * @param context The context.
	 * @param adUnitId The ad unit-id in String.
	 * @param nPriority The priority of showing the ad unit.
	 * @param loadOnce Whether load the ad for once.
	 */
	void insertInterstitialController(Context context, String adUnitId, int nPriority, int nPromote, int loadOnce);
}
