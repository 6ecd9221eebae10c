package com.brilano.ad;

/**
 * It's used for the ads whose cache is synchronous
 */
class AdCacheSynchronouslyStrategy extends AdCacheStrategy {

	public AdCacheSynchronouslyStrategy(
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
	}

	@Override
	public void onAdDisplayed(String adUnitId) {
		cache();
	}

	@Override
	public void onCacheSucceeded(String adUnitId) {
	}
	
	/**
	 * A failure moves on to the next unit, and a display starts the chain again from index 0.
	 */
	@Override
	public void onCacheFailed(String adUnitId) {
		// go for another cache.
		m_interstitialViewManager.visitNextDataItem(adUnitId, m_dataItemCacher);
	}
}
