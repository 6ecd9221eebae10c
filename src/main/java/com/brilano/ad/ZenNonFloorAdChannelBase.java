/*
 * Base for a full-screen ad channel that holds at most one cached ad and moves it through the
 * cache states initial, caching and succeeded. loadAd starts a request only from the initial state
 * and records the start time. The protected final ...Impl methods take load, show, close, expiry
 * and click results. On a load they set the state, report timing and, if a show was requested
 * while loading, either show the ad at once or report failure. Showing stores the caller's flag,
 * and onClosedImpl reports success with that flag, clears it and loads the next ad; banner calls
 * do nothing or return false or null.
 */
package com.brilano.ad;

import android.app.Activity;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenNonFloorAdChannelBase extends ZenSDKAdChannel implements ZenShowAdProtocal {
    /**
     * Holds the flag from the last show request until the close or failure path reports it; the
     * invalid flag means no show is pending, which onClosedImpl checks before reporting success.
     */
    protected int m_flag = ZenConstants.getInvalidAdFlag();             // ad flag user passed in
    protected boolean m_isShowWhenReady = false;                        // when loading ad finished, should we show ad?
    /**
     * Only INITIAL lets loadAd start a request, and only SUCCEEDED lets showAd and isAdReady treat
     * the ad as available; the load-failure, show-failure, close and expiry handlers all return it
     * to INITIAL.
     */
    protected AD_CACHE_STATE m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

    // use m_startCacheTimestamp & m_endCacheTimestamp for reload out of date ads
    // time unit is millisecond here!!!!!!!
    protected long m_startCacheTimestamp = 0;       // when we start to cache an ad
    /**
     * Zero means no loaded, unshown ad; reloadOutOfDateAds skips its age check while it is zero,
     * and doOnShowAdImpl clears it once the ad is shown.
     */
    protected long m_endCacheTimestamp = 0;         // when cached an ad

    protected Activity m_activity = null;

    protected ZenNonFloorAdChannelBase(Activity act)
    {
        m_activity = act;
    }

    /**
     * Returns every field except the activity to its starting value, dropping any pending show
     * flag, so a following loadAd sees INITIAL and starts a fresh request even if a load was in
     * flight or an ad was cached.
     */
    private void reset(){
        m_flag = ZenConstants.getInvalidAdFlag();
        m_isShowWhenReady = false;
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_startCacheTimestamp = 0;             // when we start to cache an ad
        m_endCacheTimestamp = 0;               // when cached an ad
    }

    /**
     * Reports how long the ad waited in cache before being shown, e.g. loaded at 10000 ms and
     * shown at 13500 ms gives 3500; clearing the end stamp afterwards keeps reloadOutOfDateAds
     * from treating the shown ad as stale.
     */
    protected final void doOnShowAdImpl() {
        long showAdTimestamp = System.currentTimeMillis();
        int timeToShowAd = (int)(showAdTimestamp - m_endCacheTimestamp);       // in millisecond
        m_endCacheTimestamp = 0;
        ZenAdUtils.doOnShowAd(getAdUnitId(), timeToShowAd);
    }

    // when succesfully loading a ad, call this function!!!!!!
    protected final void onAdLoadedImpl(){
        // Load time is now minus the start stamp set in loadAd, and now becomes the end stamp, so
        // later show timing and staleness checks measure from the moment the ad became ready.
        ZenLog.print(getChannelName(), "succeeded in loading interstitial (ad unit id:[" + getAdUnitId() + "])");

        long endCacheTimestamp = System.currentTimeMillis();

        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
        int timeToCacheAd = (int)(endCacheTimestamp - m_startCacheTimestamp);
        m_startCacheTimestamp = 0;
        m_endCacheTimestamp = endCacheTimestamp;
        ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), getAdUnitId(), timeToCacheAd);

        // show ad when it's ready
        if (m_isShowWhenReady) {
            // A show requested through showAdWhenReady during loading is honoured here once, and
            // the pending flag is cleared first so a later load does not show again. If the ad
            // manager forbids showing right now, the caller's flag gets a failed result and is
            // reset, while the loaded ad stays cached for a later show.
            m_isShowWhenReady = false;
            if (!ZenAdManager.CanShowAdImmediately()) {
                ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
                m_flag = ZenConstants.getInvalidAdFlag();
            } else {
                showAdImpl();
                doOnShowAdImpl();
            }
        }
    }

    /**
     * Going back to INITIAL lets the next loadAd start a new request; a pending show-when-ready
     * request is left in place, so a later successful load can still show it.
     */
    protected final void onLoadFailedImpl(String errorMessage) {

        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        ZenLog.print(getChannelName(), "failed to load interstitial (unit id:[" + getAdUnitId() + "], error:[" + errorMessage + "])");
        ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), getAdUnitId(), errorMessage);

    }

    /**
     * Only drops the cache state; the stored flag is kept and no load is started here, while
     * onShowAdFailed does call loadAd.
     */
    protected final void onShowFailedImpl() {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    }

    /**
     * Success is reported only when a show flag is pending; because the state was set to INITIAL
     * just before, the loadAd call that follows is sure to start a request.
     */
    protected final void onClosedImpl() {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

        if (m_flag != ZenConstants.getInvalidAdFlag()) {
            ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, getAdUnitId(), null);
            ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
            m_flag = ZenConstants.getInvalidAdFlag();

            // reload ad
            loadAd();
        }
    }

    /**
     * Makes isAdReady false and lets the next loadAd fetch again; no load is started here.
     */
    protected final void onExpiredImpl() {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    }

    protected final void onClickAdImpl() {
        ZenInterstitialAdListener.onClickAd(getChannelName(), getAdUnitId());
    }

    @SuppressWarnings("unused")
    @Override
    public final void doShowAd(int flag){
        showAd(flag);
    }

    @Override
    public final String getInvalidAdUnitId(){
        return ZenConstants.getInvalidAdUnitId();
    }

    /**
     * Default for subclasses that do not override it: logs a warning and returns the invalid unit
     * id, which getLoadedAdUnits would then use as its key.
     */
    protected String getAdUnitId() {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.getAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }

    /**
     * Subclasses override this to put the cached ad on screen; this default only logs.
     */
    protected void showAdImpl() {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.showAdImpl should be implemented in the derived class.");
    }

    protected void loadAdImpl() {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.loadAdImpl should be implemented in the derived class.");
    }

    @Override
    public String getChannelName() {
        ZenLog.print("ZenNonFloorAdChannelBase", "[Something Wrong] ZenNonFloorAdChannelBase.getChannelName should be implemented in the derived class.");
        return ZenConstants.getAdChannelNameBase();
    }

    @Override
    public final boolean isAdReady() {
        return m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
    }

    @Override
    public final boolean isCrossPromoteSupported(){
        return false;
    }

    /**
     * Shows only a cached ad and otherwise does nothing and sends no result; the flag is stored
     * after showing so onClosedImpl can report it.
     */
    @Override
    public final void showAd(int iFlag) {
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            showAdImpl();
            doOnShowAdImpl();
            m_flag = iFlag;
        }
    }

    /**
     * With no ad ready, it reports NOT_READY at once, remembers the request and starts a load so
     * that onAdLoadedImpl shows the ad; if a load is already running, loadAd does nothing and the
     * request waits for that load.
     */
    @Override
    public final void showAdWhenReady(int iFlag) {
        m_flag = iFlag;
        if (!isAdReady()) {
            ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            m_isShowWhenReady = true;

            // reload the ad
            loadAd();
        } else {
            m_isShowWhenReady = false;
            showAdImpl();
            doOnShowAdImpl();
        }
    }

    /**
     * Cross promotion is unsupported here, so every request gets a failed result on both the
     * native and listener paths.
     */
    @Override
    public final void showCrossPromoteAd(int iFlag) {
        ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(getChannelName(), iFlag);
    }

    /**
     * Calls made while caching or with an ad already loaded are ignored, which keeps at most one
     * request in flight and keeps a cached ad from being replaced.
     */
    @Override
    public final void loadAd() {
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
            m_startCacheTimestamp = System.currentTimeMillis();
            loadAdImpl();
            ZenInterstitialAdListener.onTryLoadAd(getChannelName(), getAdUnitId());
        }
    }

    @Override
    public final void reloadAd(){
        reset();
        loadAd();
    }

    @Override
    public boolean isBannerAdReady() {
        return false;
    }

    @Override
    public final void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported){
        // Do nothing!
    }

    @Override
    public final void hideBannerAd() {
        // Do nothing!
    }

    @Override
    public final void setBannerPosition(int pos) {
        // Do nothing!
    }

    @Override
    public final int[] queryBannerAdStateByChannel() {
        return null;
    }

    @Override
    public final void onOrientationChanged() {
        // Do nothing
    }

    /**
     * Both overloads only try a new load, which takes effect only in the INITIAL state.
     */
    @Override
    public final void onShowAdFailed(int iFlag) {
        loadAd();
    }

    @Override
    public void onShowAdFailed(String slotName, int flag) {
        loadAd();
    }

    /**
     * Returns a new map holding this channel under its unit id when an ad is cached, or an empty
     * map otherwise.
     */
    @Override
    public final  HashMap<String, ZenShowAdProtocal> getLoadedAdUnits(){
        HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();
        if (isAdReady()) {
            ret.put(getAdUnitId(), this);
        }

        return ret;
    }

    /**
     * Age is now minus the load-finished stamp, compared in whole seconds: with secondsExpired 60,
     * an ad loaded 61500 ms ago gives 61 and is reloaded, while 60900 ms gives 60 and is kept. A
     * zero stamp, meaning no unshown loaded ad, skips the reload.
     */
    @Override
    public final void reloadOutOfDateAds(int secondsExpired) {
        // use m_startCacheTimestamp & m_endCacheTimestamp for reload out of date ads
        // time unit is millisecond in m_endCacheTimestamp!!!!!!!
        long currentTimestamp = System.currentTimeMillis();
        int cachedAdAge = (int)(currentTimestamp - m_endCacheTimestamp);  // in millisecond
        if (cachedAdAge / 1000 > secondsExpired && m_endCacheTimestamp > 0) {
            reloadAd();
            ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getAdUnitId(), cachedAdAge);
        }
    }

}
