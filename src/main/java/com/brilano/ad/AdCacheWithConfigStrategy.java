package com.brilano.ad;

import com.brilano.zensdk.ZenSDK;

/**
 * Caches one unit per interval, in round-robin order, until one succeeds or the configured number
 * of rounds is used.
 */
class AdCacheWithConfigStrategy extends AdCacheStrategy {

	private int m_currentAdUnitIndex = 0;
	private int m_currentAdCacheRoundNum = 0;
	private boolean m_cached = false;
	private Runnable m_pendingCaching = null;

	public AdCacheWithConfigStrategy(
			InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void cache() {
		delayCaching();
	}

	@Override
	public void onAdFailedToDisplay(String adUnitId) {
		cacheAgain();
	}

	@Override
	public void onAdDisplayed(String adUnitId) {
		cacheAgain();
	}

	@Override
	public void onCacheSucceeded(String adUnitId) {
		m_cached = true;
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
	}

	private void cacheImpl() {
		if (m_cached) {
			// nothing to do.
		} else {
			// cache the current ad unit.
			m_interstitialViewManager.visitDataItem(m_currentAdUnitIndex, m_dataItemCacher);

			final int dataItemCount = m_interstitialViewManager.getDataItemCount();

			// move to the next ad unit.
			++m_currentAdUnitIndex;
			// Wraps to unit 0 and counts a round; for example, 3 units and 2 rounds give at most 6
			// attempts.
			if (m_currentAdUnitIndex == dataItemCount) {
				m_currentAdUnitIndex = 0;
				++m_currentAdCacheRoundNum;
			}

			final int adCacheRoundNum = m_interstitialViewManager
					.getCacheRoundNum();
			// Equality is used, so if the round count is 0 the counter passes it and caching never
			// stops.
			if (m_currentAdCacheRoundNum == adCacheRoundNum) {
				// stop cache
			} else {
				// continue cache
				delayCaching();
			}
		}
	}
	
	private void delayCaching() {
		final Runnable cacheAd = new Runnable() {
			@Override
			public void run() {
				// Only the latest timer goes on; one that cacheAgain has replaced ends its chain.
				if (m_pendingCaching == this) {
					cacheImpl();
				}
			}
		};
		m_pendingCaching = cacheAd;

		final int adCacheInterval = m_interstitialViewManager.getCacheInterval();
		ZenSDK.AsyncRunOnUiThreadDelayed(cacheAd, adCacheInterval * 1000L);
	}

	private void cacheAgain() {
		final int adCacheRoundNum = m_interstitialViewManager.getCacheRoundNum();
		// Restarts only when the previous run has finished; a timer of that run that is still
		// pending is replaced by the new one.
		final boolean cacheDone = m_cached ? true
				: (m_currentAdCacheRoundNum == adCacheRoundNum ? true : false);
		if (cacheDone) {
			// reset cache indicators.
			m_currentAdUnitIndex = 0;
			m_currentAdCacheRoundNum = 0;
			m_cached = false;
			
			// cache from the start.
			delayCaching();
		}
	}
}
