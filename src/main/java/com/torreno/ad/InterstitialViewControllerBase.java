/*
 * Runs the load-and-show state machine for one interstitial ad unit and leaves the
 * network-specific load, show and unit id to subclasses through cacheInterstitialImpl, showImpl
 * and getAdUnitId. cacheInterstitial moves INITIAL to LOADING and starts the load, and the load
 * callbacks then move it to READY or back to INITIAL. showInterstitial, or a show request the
 * manager held while loading, moves READY to SHOWING, and dismissal returns to INITIAL so the unit
 * can load again. Each transition reports to the shared InterstitialViewManager, and the cache
 * timestamps feed the load-time, show-delay and ad-age figures.
 */
package com.torreno.ad;

import com.google.android.gms.ads.AdListener;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.types.AD_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class InterstitialViewControllerBase extends AdListener implements InterstitialViewController {
	/**
	 * Callbacks that arrive in an unexpected state change nothing, because each transition first
	 * checks this value.
	 */
	protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;

	InterstitialViewControllerBase(int delayToNextCache, int tryCacheTimes, boolean loadOnce, InterstitialViewManager interstitialViewManager) {
		m_delayToNextCache = delayToNextCache;
		m_tryCacheTimes = tryCacheTimes;
		m_loadOnce = loadOnce;
		m_interstitialViewManager = interstitialViewManager;
	}

    @Override
    public boolean isInStateInitial() {
        return m_adState == AD_STATE.AD_STATE_INITIAL;
    }

	@Override
	public boolean isInStateLoading() {
		return m_adState == AD_STATE.AD_STATE_LOADING;
	}

	@Override
	public boolean isReady() {
        boolean bRes = (m_adState == AD_STATE.AD_STATE_READY);
		ZenLog.print(getAdChannelName(), "ad unit [" + getAdUnitId() + "] is " + (bRes ? "" : "not ") + "ready.");
        return bRes;
    }

	@Override
	public void reset() {
		// Clears everything except m_loadTimes, so with loadOnce set a reset unit still never
		// loads a second time.
		m_adState = AD_STATE.AD_STATE_INITIAL;
		m_flag = ZenConstants.getInvalidAdFlag();
		m_startCacheTimestamp = 0;
		m_endCacheTimestamp = 0;
		m_currentTryCacheTimes = 0;
	}

	@Override
	public void cacheInterstitialImpl() {
		ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.cacheInterstitialImpl should be implemented in the derived class.");
	}

	@Override
	public void cacheInterstitial() {
		// Counted on every call, even ignored ones, so with loadOnce only the very first call can
		// start a load.
		++m_loadTimes;
		if (!m_loadOnce || m_loadTimes <= 1) {
			ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] cacheInterstitial in the state " + getStateDescription());
			// Calls made while loading, ready or showing do nothing, so repeated cache requests
			// never start parallel loads.
			if (m_adState == AD_STATE.AD_STATE_INITIAL) {
				m_adState = AD_STATE.AD_STATE_LOADING;
				// Start time for the load-cost figure computed in interstitialDidLoad.
				m_startCacheTimestamp = System.currentTimeMillis();
				this.cacheInterstitialImpl();
				m_interstitialViewManager.onCacheStarted(getAdUnitId());
			}
		}
	}

	@Override
	public void showImpl() {
		ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.showImpl should be implemented in the derived class.");
	}

	@Override
	public void showInterstitial(int iFlag) {
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] showInterstitial with Flag (" + iFlag + ") " + "in the state " + getStateDescription());

		// Only a READY unit is shown; any other state drops the request with no failure report
		// from here.
		if (this.isReady()) {
			m_adState = AD_STATE.AD_STATE_SHOWING;
			// Kept until dismissal so that onAdDisplayed can report which request was shown.
			m_flag = iFlag;

			this.showImpl();
			this.doOnShowAdImpl();
		}
	}

	public void interstitialDidLoad() {
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been cached is called " + "in the state " + getStateDescription());

		if (m_adState == AD_STATE.AD_STATE_LOADING) {
			m_adState = AD_STATE.AD_STATE_READY;

            m_endCacheTimestamp = System.currentTimeMillis();
            // Load time in milliseconds; for example, a start of 5,000 and an end of 7,350 give
            // 2,350.
            int nCacheCostTime = (int)(m_endCacheTimestamp - m_startCacheTimestamp);
            m_startCacheTimestamp = 0;
			m_interstitialViewManager.onCacheSucceeded(getAdUnitId(), nCacheCostTime);

			// A show request arrived before this ad was ready: show it now or report the failure.
			if (m_interstitialViewManager.getHasAdShownWhenReady()) {
				m_interstitialViewManager.unsetHasAdShownWhenReady();
				// The held request's flag is taken over and the manager's copy is cleared, so the
				// request is served only once.
				m_flag = m_interstitialViewManager.getFlag();
				m_interstitialViewManager.unsetFlag();

				if (!ZenAdManager.CanShowAdImmediately()) {
					m_interstitialViewManager.onAdFailedToDisplay(getAdUnitId(), m_flag);
					ZenSDKAdChannel.Notify_OnAdFinished(getAdChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
					ZenInterstitialAdListener.onShowAdFailed(getAdChannelName(), m_flag);

					// The unit stays READY with an invalid flag, available for a later
					// showInterstitial.
					m_flag = ZenConstants.getInvalidAdFlag();
				}
				else {
					ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] Ad is shown when it's ready.");

					m_adState = AD_STATE.AD_STATE_SHOWING;

					this.showImpl();
					this.doOnShowAdImpl();
				}
			}
		}
	}

	public void interstitialFailedToLoad(String err_msg) {
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() +
				"] the callback indicating that the interstitial has failed to cache is called with the error " + err_msg + " in the state "
				+ this.getStateDescription());

		if (m_adState == AD_STATE.AD_STATE_LOADING) {
			// Returning to INITIAL lets a later cacheInterstitial retry.
			m_adState = AD_STATE.AD_STATE_INITIAL;
            m_startCacheTimestamp = 0;

			m_interstitialViewManager.onCacheFailed(getAdUnitId(), err_msg);
		}
	}

	public void interstitialDidDismiss() {
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId()
						+ "] the callback indicating that the interstitial has been dismissed is called in the state "
						+ this.getStateDescription());

		// Both checks limit the display report to once per show; a dismissal without a recorded
		// flag only logs.
		if (m_flag != ZenConstants.getInvalidAdFlag() && m_adState == AD_STATE.AD_STATE_SHOWING) {
			m_adState = AD_STATE.AD_STATE_INITIAL;

			m_interstitialViewManager.onAdDisplayed(getAdUnitId(), m_flag);
			m_flag = ZenConstants.getInvalidAdFlag();
		}
	}

	public void interstitialDidClick() {
		ZenLog.print(getAdChannelName(), "[" + getAdUnitId() + "] the callback indicating that the interstitial has been clicked is called");
		ZenInterstitialAdListener.onClickAd(getAdChannelName(), getAdUnitId());
	}

	@Override
	public int getDelayToNextCache() {
		return m_delayToNextCache;
	}

	@Override
	public int getTryCacheTimes() {
		return m_tryCacheTimes;
	}

	@Override
	public int getCurrentTryCacheTimes() {
		return m_currentTryCacheTimes;
	}

	@Override
	public void increaseCurrentTryCacheTimes() {
		++m_currentTryCacheTimes;
	}

	@Override
	public void resetCurrentTryCacheTimes() {
		m_currentTryCacheTimes = 0;
	}

	@Override
	public String getAdUnitId() {
		// Subclasses must override this; the base only logs and returns the invalid id.
		ZenLog.print(getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.getAdUnitId should be implemented in the derived class.");
		return ZenConstants.getInvalidAdUnitId();
	}

	@Override
	public final String getAdChannelName() {
		return m_interstitialViewManager.getAdChannelName();
	}

	@Override
	public void doShowAd(int iFlag) {
		showInterstitial(iFlag);
	}

	@Override
	public void reloadOutOfDateAds(int iAdsOutOfTime) {
        long endTimestamp = System.currentTimeMillis();
        int nCacheAge = (int)(endTimestamp - m_endCacheTimestamp);
		// Age is truncated to whole seconds. With the ad loaded at 10,000 ms and iAdsOutOfTime set
		// to 60, a call at 70,999 ms gives 60 and keeps the ad, while a call at 71,000 ms gives 61
		// and reloads. An end time of zero means nothing is cached or the ad was already shown, so
		// that case is skipped.
		if (nCacheAge / 1000 > iAdsOutOfTime && m_endCacheTimestamp > 0) {
			// reset puts the unit back in INITIAL, which cacheInterstitial requires before it will
			// load again.
			this.reset();
			this.cacheInterstitial();
			ZenAdUtils.onReloadOutOfDateAds(getAdChannelName(), getAdUnitId(), nCacheAge);
		}
	}

	private final String getStateDescription() {
		// The order must match the AD_STATE constants, because the array is indexed by ordinal.
		final String[] vsStateDescriptions = {"AD_STATE_INITIAL", "AD_STATE_LOADING", "AD_STATE_READY", "AD_STATE_SHOWING"};
		return vsStateDescriptions[m_adState.ordinal()];
	}

    private void doOnShowAdImpl() {
        long showAdTimestamp = System.currentTimeMillis();
        // Milliseconds from the ad becoming ready to being shown; clearing the end time afterwards
        // stops reloadOutOfDateAds from acting on an ad that was already shown.
        int nShowDelay = (int)(showAdTimestamp - m_endCacheTimestamp);
		m_endCacheTimestamp = 0;
        ZenAdUtils.doOnShowAd(getAdUnitId(), nShowDelay);
    }

	/**
	 * Stored only, and read by callers through the getters.
	 */
	private final int m_delayToNextCache;
	private final int m_tryCacheTimes;
	/**
	 * When true, cacheInterstitial acts only on its first call during this object's lifetime.
	 */
	private final boolean m_loadOnce;

	private int m_flag = ZenConstants.getInvalidAdFlag();
	private long m_startCacheTimestamp = 0;
	private long m_endCacheTimestamp = 0;
	private int m_currentTryCacheTimes = 0;
	private InterstitialViewManager m_interstitialViewManager = null;
	/**
	 * Counts cacheInterstitial calls and is never reset.
	 */
	private int m_loadTimes = 0;
}
