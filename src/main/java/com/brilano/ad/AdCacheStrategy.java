package com.brilano.ad;

import com.torreno.ad.InterstitialViewController;
import com.brilano.ad.InterstitialViewManager.DataItemVisitor;
import com.brilano.zensdk.ZenLog;

/**
 * This is always used to react every cache state and cache_check invoke, then start caching according to these feedbacks.
 */
abstract class AdCacheStrategy {
	protected InterstitialViewManager m_interstitialViewManager = null;
	
	/**
	 * it needs to pass into the {@link InterstitialViewManager}.  
	 */
	protected DataItemVisitor m_dataItemCacher = new DataItemVisitor() {
		@Override
		public void visitDataItem(InterstitialViewItem item) {
			final InterstitialViewController controller = item.getController();
			if (controller.isInStateInitial()) {
				final String adChannelName = controller.getAdChannelName();
				final String adUnitId = controller.getAdUnitId();
				final int priority = item.getPriority();
				
				ZenLog.print(adChannelName, "ad unit (unit id: " + adUnitId + ", priority: " + priority + ") will be loaded.");
				
				controller.cacheInterstitial();
			}
		}
	};
	
	protected AdCacheStrategy(InterstitialViewManager interstitialViewManager) {
		m_interstitialViewManager = interstitialViewManager;
	}
	
	/**
	 * Starts caching according to the subclass's policy.
	 */
	abstract public void cache();
	
	/**
	 * This is when the ad channel is not allowed to show ad.
	 */
	abstract public void onAdFailedToDisplay(String adUnitId);
	
	/**
	 * This is when an ad is displayed and closed.
	 *  
	 * @param adUnitId the adUnitId which has been just displayed and closed before calling this method.
	 */
	abstract public void onAdDisplayed(String adUnitId);

	abstract public void onCacheSucceeded(String adUnitId);
	
	abstract public void onCacheFailed(String adUnitId);
}
