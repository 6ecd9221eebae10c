/*
 * Caches units one at a time as a chain. cache starts at item 0, and each success or failure hands
 * the shared cacher to the next initial item after the reporting unit. A success ends the chain
 * once no unit is left in the initial state.
 */
package com.brilano.ad;

import com.brilano.ad.InterstitialViewManager.DataItemVisitor;

/**
 * It's used for the ads whose cache is synchronous.
 * Always try cache all ad units when ad is closed or failed to cache.
 */
class AdCacheSyncUntilAllDoneStrategy extends AdCacheStrategy {

	public AdCacheSyncUntilAllDoneStrategy(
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
		final int numberOfAdUnitsInStateInitial = getNumberOfAdUnitsInStateInitial();
		// The displayed unit is re-cached only when exactly one unit is initial, and the cacher
		// acts on it only if that one initial unit is this one. With 0 or 2+ initial units nothing
		// starts here.
		switch (numberOfAdUnitsInStateInitial) {
		case 0:
			break;
		case 1:
			m_interstitialViewManager.visitDataItem(adUnitId, m_dataItemCacher);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCacheSucceeded(String adUnitId) {
		final int numberOfAdUnitsInStateInitial = getNumberOfAdUnitsInStateInitial();
		if (numberOfAdUnitsInStateInitial > 0) {
			m_interstitialViewManager.visitNextInitialDataItem(adUnitId, m_dataItemCacher);
		}
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
		m_interstitialViewManager.visitNextInitialDataItem(adUnitId, m_dataItemCacher);
	}
	
	/**
	 * Counts the items that visitInitialData passes to the visitor; a local class lets the tally
	 * be read back through getValue.
	 */
	private int getNumberOfAdUnitsInStateInitial() {
		class NumberOfAdUnitsInStateInitial implements DataItemVisitor {
			
			private int m_value = 0;
			
			public int getValue() {
				return m_value;
			}
			
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				++m_value;
			}
		}
		
		final NumberOfAdUnitsInStateInitial numberOfAdUnitsInStateInitial = new NumberOfAdUnitsInStateInitial();
		m_interstitialViewManager.visitInitialData(numberOfAdUnitsInStateInitial);
		
		return numberOfAdUnitsInStateInitial.getValue();
	}
}
