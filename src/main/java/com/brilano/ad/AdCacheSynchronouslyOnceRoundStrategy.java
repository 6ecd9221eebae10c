package com.brilano.ad;

/**
 * It's used for the ads whose cache is synchronous
 */
class AdCacheSynchronouslyOnceRoundStrategy extends AdCacheStrategy {

	public AdCacheSynchronouslyOnceRoundStrategy(
			InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void cache() {
		// begin the first cache. This will start a cache chain.
		m_interstitialViewManager.visitDataItem(0, m_dataItemCacher);
	}
	
	@Override
	public void onAdFailedToDisplay(String adUnitId) {
		cache();
	}

	@Override
	public void onAdDisplayed(String adUnitId) {
		cache();
	}

	@Override
	public void onCacheSucceeded(String adUnitId) {
	}
	
	/**
	 * Goes through the units linearly, so each failure tries the next one until a unit loads.
	 */
	@Override
	public void onCacheFailed(String adUnitId) {
		// go for another cache.
		m_interstitialViewManager.visitNextDataItemLinearly(adUnitId, m_dataItemCacher);
	}
}
