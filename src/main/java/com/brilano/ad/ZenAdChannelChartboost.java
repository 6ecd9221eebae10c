/*
 * Wraps the Chartboost interstitial SDK as an ad channel that tracks three cache locations: the
 * settable default location, a cross-promote location and a location used for AdMob mediation.
 * Each location moves INITIAL to CACHING in loadAd, to SUCCEEDED when the inner delegate reports a
 * cache, and back to INITIAL on load failure or dismissal. The show methods call showInterstitial
 * only for a SUCCEEDED location and store the caller's flag in m_flag, which the dismiss callback
 * reports and clears. Timestamps taken at cache start, cache end and show time feed the duration,
 * age and out-of-date reload reports, and the lifecycle methods forward Activity events to
 * Chartboost.
 */
package com.brilano.ad;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenAdChannelChartboost extends ZenSDKAdChannel implements ZenShowAdProtocal {

    private static final String DEBUG_CB_APP_ID = "YOUR_CHARTBOOST_DEBUG_APP_ID";
    private static final String DEBUG_CB_APP_SIG = "YOUR_CHARTBOOST_DEBUG_APP_SIGNATURE";

    /**
     * Flag of the show in progress. It holds the invalid flag when nothing is pending, and the
     * dismiss callback reports success only when it holds a valid flag.
     */
    private int m_flag = ZenConstants.getInvalidAdFlag();
    private String m_appId = null;
    private String m_appSignature = null;
    /**
     * Name of the default location. Callbacks route events by comparing the reported location with
     * this value at callback time.
     */
    private String m_location = "Default";
    private CustomEventInterstitialListener m_admobCustomEventInterstitialDelegate = null;
    /**
     * Set when showAdWhenReady finds no cached default ad; cleared when the next default-location
     * cache callback handles the pending show.
     */
    private boolean m_isShowWhenReady = false;
    private AD_CACHE_STATE m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    private AD_CACHE_STATE m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    private AD_CACHE_STATE m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

    /**
     * Start timestamps are 0 unless a cache request is pending. End timestamps are 0 unless a
     * cached ad is waiting to be shown, so a 0 end timestamp is never treated as out of date.
     */
    private long m_defaultLocationStartCacheTimestamp = 0;
    private long m_crossPromoteLocationStartCacheTimestamp = 0;
    private long m_defaultLocationEndCacheTimestamp = 0;
    private long m_crossPromoteLocationEndCacheTimestamp = 0;

    private Activity m_activity = null;
    private ChartboostListener m_chartboostListener = null;

    private boolean m_isDebug = false;

    /**
     * Starts the SDK with the chosen id and signature, then registers the delegate and only
     * afterwards calls onStart, so cache callbacks reach ChartboostListener.
     */
    public ZenAdChannelChartboost(Activity act, String chartboostAppId, String chartboostAppSignature) {
        m_activity = act;

        if (m_isDebug) {
            ZenLog.print(getChannelName(), "initialize chartboost ad channel in debug mode, using debug app id && app signature");
            m_appId = DEBUG_CB_APP_ID;
            m_appSignature = DEBUG_CB_APP_SIG;
        } else {
            m_appId = chartboostAppId;
            m_appSignature = chartboostAppSignature;
        }

        Chartboost.startWithAppId(act, m_appId, m_appSignature);
        Chartboost.onCreate(act);

        m_chartboostListener = new ChartboostListener();
        Chartboost.setDelegate(m_chartboostListener);
        Chartboost.onStart(act);
    }

    public String getInvalidAdUnitId() {
        return "";
    }

    public String getChannelName() {
        return ZenConstants.getAdChannelNameChartboost();
    }

    /**
     * Only the default location counts; cross-promote and mediation readiness are not reflected
     * here.
     */
    public boolean isAdReady() {
        return m_defaultLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
    }

    public boolean isCrossPromoteSupported() {
		return true;
	}

    /**
     * Does nothing when the default ad is not cached, so the caller gets no result callback.
     * Otherwise the flag is stored for the dismiss callback to report.
     */
    public void showAd(int iFlag) {
    	if (m_defaultLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
	    	Chartboost.showInterstitial(m_location);
			doOnShowAdImpl(m_location);			
			m_flag = iFlag;
    	}
    }

    /**
     * When the ad is not cached, it reports NOT_READY to the caller at once but keeps the flag and
     * the pending-show mark. loadAd then lets didCacheInterstitial show the ad, or report
     * SHOW_FAILED, once the default location caches.
     */
    public void showAdWhenReady(int iFlag) {
    	m_flag = iFlag;
        if (m_defaultLocationCacheState != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
        	Notify_OnAdFinished(ZenConstants.getAdChannelNameChartboost(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
        	m_isShowWhenReady = true;
        	loadAd();
        } else {
        	m_isShowWhenReady = false;
        	Chartboost.showInterstitial(m_location);
            doOnShowAdImpl(m_location);
        }
    }

    /**
     * On a miss it reports NOT_READY and a failed show, then calls loadAd so that any INITIAL
     * location is requested again.
     */
    public void showCrossPromoteAd(int iFlag) {
        if (m_crossPromoteLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
        	Chartboost.showInterstitial(ZenConstants.getChartboostCrossPromoteLocation());
            doOnShowAdImpl(ZenConstants.getChartboostCrossPromoteLocation());
        	m_flag = iFlag;
        } else {
        	Notify_OnAdFinished(ZenConstants.getAdChannelNameChartboost(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameChartboost(), iFlag);
        	loadAd();
        }        
    }

    /**
     * Tells the AdMob listener it is presenting before showing. No flag is stored, so the
     * dismissal is reported only through onDismissScreen.
     */
    public void showAdmobMediationAd()
    {
        if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            if (m_admobCustomEventInterstitialDelegate != null) {
                m_admobCustomEventInterstitialDelegate.onPresentScreen();
            }
            Chartboost.showInterstitial(ZenConstants.getChartboostAdmobMediationLocation());
        }
    }

    /**
     * Only locations still INITIAL are requested, so repeated calls while CACHING or SUCCEEDED
     * send no duplicate requests. The mediation location gets no timestamps and no onTryLoadAd
     * report.
     */
    public void loadAd() {
    	if (m_defaultLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
    		m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
            m_defaultLocationStartCacheTimestamp = System.currentTimeMillis();
            Chartboost.cacheInterstitial(m_location);
            ZenInterstitialAdListener.onTryLoadAd(ZenConstants.getAdChannelNameChartboost(), m_location);
    	}
    	
    	if (m_crossPromoteLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
    		m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
            m_crossPromoteLocationStartCacheTimestamp = System.currentTimeMillis();
        	Chartboost.cacheInterstitial(ZenConstants.getChartboostCrossPromoteLocation());
            ZenInterstitialAdListener.onTryLoadAd(ZenConstants.getAdChannelNameChartboost(), ZenConstants.getChartboostCrossPromoteLocation());
    	}
    	
    	if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
    		m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
            Chartboost.cacheInterstitial(ZenConstants.getChartboostAdmobMediationLocation());
    	}
    }

    /**
     * reset puts all three states back to INITIAL, so loadAd requests every location again, even
     * ones already cached. It also drops the AdMob listener and any pending show.
     */
    public void reloadAd() {
        reset();
    	loadAd();
    }

    public boolean isBannerAdReady() {
        return false;
    }

    public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {

    }

    public void hideBannerAd() {

    }

    public void setBannerPosition(int pos) {

    }

    public int[] queryBannerAdStateByChannel() {
        return null;
    }

    public void onOrientationChanged() {

    }

    /**
     * Re-requests only locations already back in INITIAL; a location still SUCCEEDED or CACHING is
     * left as it is.
     */
    public void onShowAdFailed(int iFlag) {
    	loadAd();
    }

    public void onShowAdFailed(String slotName, int flag) {
        loadAd();
    }

    /**
     * Holds at most one entry: this channel keyed by the default location name.
     */
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();

        if (isAdReady()) {
            ret.put(m_location, this);
        }

        return ret;
    }

    /**
     * limit is in seconds. Example: cached at 1,000,000 ms and checked at 1,400,000 ms gives
     * 400,000 ms, which is 400 s; with a limit of 300 the ad is stale. The reported interval is
     * the default location's when that is stale, otherwise the cross-promote one's.
     */
    public void reloadOutOfDateAds(int limit) {
         long currentTimestamp = System.currentTimeMillis();

         int interval = (int)(currentTimestamp - m_defaultLocationEndCacheTimestamp);
         int intervalCrossPromote = (int)(currentTimestamp - m_crossPromoteLocationEndCacheTimestamp);
         boolean defaultLocationOutOfDate = ((interval / 1000) > limit) && (m_defaultLocationEndCacheTimestamp > 0);
         boolean crossPromoteLocationOutOfDate = ((intervalCrossPromote / 1000) > limit) && (m_crossPromoteLocationEndCacheTimestamp > 0);

         if (defaultLocationOutOfDate || crossPromoteLocationOutOfDate)
         {
             reloadAd();
             // Reload happens before the report, and reloadAd re-requests all three locations,
             // even one that is still fresh.
             ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getInvalidAdUnitId(), defaultLocationOutOfDate ? interval : intervalCrossPromote);
         }
    }

    /**
     * This listener receives received, failed, present, dismiss and click events for the mediation
     * location only. It is cleared on mediation dismissal and on reset, so it must be set again
     * for each AdMob request.
     */
    public void setAdmobChartboostCustomEvent(CustomEventInterstitialListener delegate) {
        m_admobCustomEventInterstitialDelegate = delegate;
    }

    /**
     * If the ad is already cached, it replays the cache callback so the AdMob listener gets
     * onReceivedAd at once. If the location is CACHING, it waits for the real callback. If it is
     * INITIAL, loadAd also requests any other INITIAL locations.
     */
    public void requestInterstitialFromAdmob() {
        if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            m_chartboostListener.didCacheInterstitial(ZenConstants.getChartboostAdmobMediationLocation());
        } else if (m_admobMediationLocationCacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
            loadAd();
        }
    }

    /**
     * Keeps m_location and the registered Chartboost delegate; only per-load state is cleared.
     */
    private void reset() {
    	m_flag = ZenConstants.getInvalidAdFlag();
    	m_admobCustomEventInterstitialDelegate = null;
    	m_isShowWhenReady = false;
        m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_defaultLocationStartCacheTimestamp = 0;
        m_crossPromoteLocationStartCacheTimestamp = 0;
        m_defaultLocationEndCacheTimestamp = 0;
        m_crossPromoteLocationEndCacheTimestamp = 0;
    }

    public void setLocation(String location) {
    	m_location = location;
    }

    /**
     * Each lifecycle method forwards to Chartboost with the Activity given at construction.
     */
    public void onStart() {
        Chartboost.onStart(m_activity);
    }

    public void onResume() {
        Chartboost.onResume(m_activity);
    }

    public void onPause() {
        Chartboost.onPause(m_activity);
    }

    public void onStop() {
        Chartboost.onStop(m_activity);
    }

    public void onDestroy() {
        Chartboost.onDestroy(m_activity);
    }

    public void onBackPressed() {
        Chartboost.onBackPressed();
    }

    public void doShowAd(int flag) {
        showAd(flag);
    }

    /**
     * Reports how long the ad sat cached before being shown. Example: cached at 5,000 ms and shown
     * at 12,000 ms gives 7,000. Zeroing the end timestamp keeps reloadOutOfDateAds from aging an
     * ad that has already been used. The mediation location is not reported.
     */
    void doOnShowAdImpl(final String location) {
        long showAdTimestamp = System.currentTimeMillis();

        if (location.equals(m_location)) {
            int interval = (int)(showAdTimestamp - m_defaultLocationEndCacheTimestamp);
            m_defaultLocationEndCacheTimestamp = 0;
            ZenAdUtils.doOnShowAd(location, interval);
        } else if (location.equals(ZenConstants.getChartboostCrossPromoteLocation())) {
            int interval = (int)(showAdTimestamp - m_crossPromoteLocationEndCacheTimestamp);
            m_crossPromoteLocationEndCacheTimestamp = 0;
            ZenAdUtils.doOnShowAd(location, interval);
        }
    }

    /**
     * Routes each Chartboost callback by comparing its location name with the three known
     * locations.
     */
    private final class ChartboostListener extends ChartboostDelegate {
        @Override
        public void didCacheInterstitial(final String location) {
        	ZenLog.print(getChannelName(), "succeeded in loading interstitial (location:[" + location + "])");

            long endCacheTimestamp = System.currentTimeMillis();
            // Stays -1 for a location that matches none of the three, and that value is what gets
            // reported for it.
            int cacheDuration = -1;

        	if (location.equals(m_location)) {
        		m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
                cacheDuration = (int)(endCacheTimestamp - m_defaultLocationStartCacheTimestamp);
                m_defaultLocationStartCacheTimestamp = 0;
                m_defaultLocationEndCacheTimestamp = endCacheTimestamp;
        	} else if (location.equals(ZenConstants.getChartboostCrossPromoteLocation())) {
        		m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
                cacheDuration = (int)(endCacheTimestamp - m_crossPromoteLocationStartCacheTimestamp);
                m_crossPromoteLocationStartCacheTimestamp = 0;
                m_crossPromoteLocationEndCacheTimestamp = endCacheTimestamp;
            } else if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
                m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
                if (m_admobCustomEventInterstitialDelegate != null) {
                    m_admobCustomEventInterstitialDelegate.onReceivedAd();
                }
            }

            // The mediation location is handled only through the AdMob listener. Every other
            // location reports load success and may complete a pending show.
            if (!location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
                ZenAdUtils.doOnLoadAdSucceeded(ZenConstants.getAdChannelNameChartboost(), location, cacheDuration);

                if (location.equals(m_location) && m_isShowWhenReady) {
                    m_isShowWhenReady = false;

                    // When the manager refuses an immediate show, the caller gets SHOW_FAILED and
                    // the flag is dropped. The ad stays SUCCEEDED, so a later show can use it.
                    if (!ZenAdManager.CanShowAdImmediately()) {
                    	Notify_OnAdFinished(ZenConstants.getAdChannelNameChartboost(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameChartboost(), m_flag);
                    	m_flag = ZenConstants.getInvalidAdFlag();
                    } else {
                    	Chartboost.showInterstitial(m_location);
                        doOnShowAdImpl(m_location);
                    }
                }
            }
        }

        @Override
        public void didFailToLoadInterstitial(final String location, final CBError.CBImpressionError error) {
        	// Returning to INITIAL lets the next loadAd retry this location.
        	if (location.equals(m_location)) {
        		m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        	} else if (location.equals(ZenConstants.getChartboostCrossPromoteLocation())) {
        		m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        	} else if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
        		m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        	}
        	
        	if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
        		if (m_admobCustomEventInterstitialDelegate != null) {
        			m_admobCustomEventInterstitialDelegate.onFailedToReceiveAd();
        		}
        	} else {
	        	ZenLog.print(getChannelName(), "failed to load interstitial (location:[" + location + "], error:[" + error.toString() + "])")   ;
	            ZenInterstitialAdListener.onLoadAdFailed(ZenConstants.getAdChannelNameChartboost(), location, error.toString());
        	}
        }

        @Override
        public void didDismissInterstitial(String location) {
        	// A dismissed ad has been used, so its location returns to INITIAL. For non-mediation
        	// locations, success is reported and a new load started only when a valid flag is
        	// pending.
        	if (location.equals(m_location)) {
        		m_defaultLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        	} else if (location.equals(ZenConstants.getChartboostCrossPromoteLocation())) {
        		m_crossPromoteLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        	} else if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
        		m_admobMediationLocationCacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        	}
        	
        	if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
        		if (m_admobCustomEventInterstitialDelegate != null) {
        			m_admobCustomEventInterstitialDelegate.onDismissScreen();
        			m_admobCustomEventInterstitialDelegate = null;
        		}
        	} else {
            	if (m_flag != ZenConstants.getInvalidAdFlag()) {
                	ZenInterstitialAdListener.onShowAdSucceeded(ZenConstants.getAdChannelNameChartboost(), m_flag, location, null);
                	Notify_OnAdFinished(ZenConstants.getAdChannelNameChartboost(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
                	m_flag = ZenConstants.getInvalidAdFlag();
                	loadAd();
            	}
        	}
        }

        @Override
        public void didClickInterstitial(String location) {
        	// Mediation clicks go to AdMob as leaving the application; all other clicks go to the
        	// interstitial listener.
        	if (location.equals(ZenConstants.getChartboostAdmobMediationLocation())) {
        		if (m_admobCustomEventInterstitialDelegate != null) {
        			m_admobCustomEventInterstitialDelegate.onLeaveApplication();
        		}
        	} else {
        		ZenInterstitialAdListener.onClickAd(getChannelName(), location);
        	}
        }
    }
}
