/*
 * Starts caching by passing the shared cacher over every item, then re-caches a single unit after
 * it is displayed or after its load fails. The cacher loads a unit only while it is in the initial
 * state.
 */
package com.brilano.ad;

/**
 * It's used for the ads whose cache is asynchronous.
 */
class AdCacheAsynchronouslyStrategy extends AdCacheStrategy {

	public AdCacheAsynchronouslyStrategy(
			InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void cache() {
		m_interstitialViewManager.visitData(m_dataItemCacher);
	}
	
	@Override
	public void onAdFailedToDisplay(String adUnitId) {
	}

	@Override
	public void onAdDisplayed(String adUnitId) {
		m_interstitialViewManager.visitDataItem(adUnitId, m_dataItemCacher);
	}
	
	@Override
	public void onCacheSucceeded(String adUnitId) {
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
		m_interstitialViewManager.visitDataItem(adUnitId, m_dataItemCacher);
	}
}
