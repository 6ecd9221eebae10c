package com.brilano.ad;

/**
 * It's used for the ads whose cache is asynchronous,
 * and can have only one cache at one time. 
 */
class AdCacheAsyncOnceAsWholeStrategy extends AdCacheStrategy {

	/**
	 * Caches every ad unit that is still initial; nothing is retried until an ad is displayed or
	 * fails to display.
	 */
	public AdCacheAsyncOnceAsWholeStrategy(
			InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void cache() {
		m_interstitialViewManager.visitInitialData(m_dataItemCacher);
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

	@Override
	public void onCacheFailed(String adUnitId) {
	}
}
