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
	 * @param cacheRoundNum The number of cache rounds.
	 * @param cacheInterval The time interval, in seconds, between two cache rounds.
	 */
	void setInterstitialAdCacheConfigs(int cacheRoundNum, int cacheInterval);
	
	/**
	 * Insert an interstitial ad unit.
	 * @param context The context.
	 * @param adUnitId The ad unit-id in String.
	 * @param delayToNextCache The delay before the next cache try.
	 * @param tryCacheTimes The number of cache tries.
	 * @param nPriority The priority of showing the ad unit.
	 */
	void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int nPriority);
}
