/*
 * Drives asynchronous caching with a retry limit kept per controller. cache and both display
 * callbacks pass the shared cacher to the manager's initial items, and the cacher loads a unit
 * only while it is in the initial state. The display callbacks first zero the try counters of
 * initial or loading units, so each unit gets its full retry budget again. A cache failure raises
 * that unit's counter and, while it is under the limit, schedules a delayed retry on the UI
 * thread; a success zeroes its counter.
 */
package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.brilano.ad.InterstitialViewManager.DataItemVisitor;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

/**
 * It's used for the ads whose cache is asynchronous.
 * It cache according to the config. 
 */
class AdCacheAsyncWithConfigStrategy extends AdCacheStrategy {

	public AdCacheAsyncWithConfigStrategy(
			InterstitialViewManager interstitialViewManager) {
		super(interstitialViewManager);
	}

	@Override
	public void cache() {
		m_interstitialViewManager.visitInitialData(m_dataItemCacher);
	}

	@Override
	public void onAdFailedToDisplay(String adUnitId) {
		resetConfigOfInitialOrLoadingAdUnits();
		cache();
	}

	@Override
	public void onAdDisplayed(String adUnitId) {
		resetConfigOfInitialOrLoadingAdUnits();
		cache();
	}

	@Override
	public void onCacheSucceeded(String adUnitId) {
		// Zeroing here means a unit that fails later starts counting from one again.
		m_interstitialViewManager.visitDataItem(adUnitId,
				new DataItemVisitor() {
					@Override
					public void visitDataItem(InterstitialViewItem item) {
						InterstitialViewController controller = item
								.getController();
						controller.resetCurrentTryCacheTimes();
					}
				});
	}
	
	@Override
	public void onCacheFailed(String adUnitId) {
		final DataItemVisitor dataItemCacher = m_dataItemCacher; // for final access.
		m_interstitialViewManager.visitDataItem(adUnitId,
				new DataItemVisitor() {	
					@Override
					public void visitDataItem(InterstitialViewItem item) {
						InterstitialViewController controller = item.getController();
						// Counting before the comparison means a limit of 3 allows retries after
						// the first and second failures only: after the third the count is 3, 3 <
						// 3 is false, and no retry is scheduled.
						controller.increaseCurrentTryCacheTimes();
						
						final String theAdUnitId = controller.getAdUnitId();
						final int currentTryCacheTimes = controller.getCurrentTryCacheTimes();
						final int tryCacheTimes = controller.getTryCacheTimes();

						ZenLog.print(
								m_interstitialViewManager.getAdChannelName(),
								"[" + theAdUnitId
										+ "] the maximum times of trying to cache ad is "
										+ tryCacheTimes
										+ ", and the current times of trying to cache ad is "
										+ currentTryCacheTimes + ".");
						
						if (currentTryCacheTimes < tryCacheTimes) {
							// go for another try.
							final InterstitialViewItem theItem = item;
							final Runnable cacheAd = new Runnable() {
								@Override
								public void run() {
									// By the time this runs the unit may have left the initial
									// state; the cacher then does nothing.
									dataItemCacher.visitDataItem(theItem);
								}
							};
							
							final int delayToNextCache = controller.getDelayToNextCache();
							// The delay is configured in seconds, and the long literal makes the
							// product a long, so 5 becomes 5000 ms.
							ZenSDK.AsyncRunOnUiThreadDelayed(cacheAd, delayToNextCache * 1000L);
							
							ZenLog.print(m_interstitialViewManager.getAdChannelName(),
									"the ad unit [" + theAdUnitId + "] will be cached in "
											+ delayToNextCache + " seconds.");
						}
					}
				});
	}

	private void resetConfigOfInitialOrLoadingAdUnits() {
		m_interstitialViewManager.visitInitialOrLoadingData(new DataItemVisitor() {
			
			@Override
			public void visitDataItem(InterstitialViewItem item) {
				InterstitialViewController controller = item.getController();
				controller.resetCurrentTryCacheTimes();
			}
		});
	}
}
