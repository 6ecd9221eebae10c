package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInitInterstitialAdsProtocol;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

/**
 * This is the shared interstitial channel: it forwards showing, caching and failure handling to
 * one InterstitialViewManager. Banner calls are no-ops.
 */
public class ZenAdChannelBase extends ZenSDKAdChannel implements ZenInitInterstitialAdsProtocol {
    /**
     * Log tag
     */
    private final String TAG = "ZenAdChannelBase";

    /**
     * the interstitial view manager
     */
    private InterstitialViewManager m_interstitialViewManager = null;

    /**
     * whether the load only for slot
     */
    protected final boolean m_loadOnce;

    /**
     * This is a fallback that logs a warning. Derived classes override it to supply their own
     * invalid unit id, which the failure callbacks below pass to the manager.
     */
    @Override
    public String getInvalidAdUnitId() {
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getInvalidAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }

    /**
     * Gets the channel name
     *
     * @return channel name
     */
    @Override
    public String getChannelName() {
        // This is a fallback that logs a warning. Because the constructor builds the manager name
        // from its own argument, this value is not used for the manager's name.
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getChannelName should be implemented in the derived class.");
        return ZenConstants.getAdChannelNameBase();
    }

    /**
     * judge whether the cross promote ad is supported
     *
     * @return false
     */
    @Override
    public boolean isCrossPromoteSupported() {
        return false;
    }

    /**
     * constructor with name
     *
     * @param name the ad channel name
     */
    public ZenAdChannelBase(String slotName, String name, boolean loadOnce) {
        // The slot name must be assigned before getChannelNameImpl runs, because that method reads
        // m_slotName; if the order were swapped, the manager would get the unprefixed name. For
        // example, slot "main" with name "Admob" gives "main_Admob", while a null or empty slot
        // leaves "Admob".
        super();

        /* the slot name */
        m_slotName = slotName;

        /* init the interstitial view manager */
        m_interstitialViewManager = new InterstitialViewManager(getChannelNameImpl(name));

        /* the load once for slot flag */
        m_loadOnce = loadOnce;
    }

    @Override
    public boolean isAdReady() {
        /* get the controller */
        InterstitialViewController ctl = m_interstitialViewManager.getController();
        // When no controller has been inserted yet, this reports not ready instead of failing on
        // null.
        return ctl == null ? false : ctl.isReady();
    }

    /**
     * Judges whether the banner ad is ready
     *
     * @return false
     */
    @Override
    public boolean isBannerAdReady() {
        return false;
    }

    /**
     * Shows interstitial ad
     */
    @Override
    public void showAd(int iFlag) {
        ZenLog.print(getChannelName(), "showAd with flag (" + iFlag + ")");
        /* get the controller */
        InterstitialViewController ctl = m_interstitialViewManager.getController();
        // Unlike showAdWhenReady, this path sends no finish or failure callback when there is no
        // controller. Callers get no notification here.
        if(ctl == null){
            ZenLog.print(getChannelName(), "goddamnit, you walk on the wrong way. figure it out, please.");
            return;
        }
        /* show the interstitial */
        ctl.showInterstitial(iFlag);
    }

    /**
     * Shows interstitial ad when ready
     */
    @Override
    public void showAdWhenReady(int iFlag) {
        ZenLog.print(getChannelName(), "showAdWhenReady with flag (" + iFlag + ")");
        /* get the controller */
        InterstitialViewController ctl = m_interstitialViewManager.getController();
        // With no controller, the request is recorded on the manager along with its flag. The
        // caller is then told the ad is not ready, and the manager's failure path runs so that
        // showing moves on to the next ad.
        if(ctl == null){
            m_interstitialViewManager.setHasAdShownWhenReady();
            m_interstitialViewManager.setFlag(iFlag);
            Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            m_interstitialViewManager.onAdFailedToDisplay(ZenConstants.getInvalidAdmobUnitId(), iFlag);
            return;
        }
        /* show the interstitial */
        ctl.showInterstitial(iFlag);
    }

    /**
     * Shows banner ad
     *
     * @param shouldShowInLandscape   whether the banner ad should be shown in landscape orientation
     * @param shouldShowInPortraitMode whether the banner ad should be shown in portrait orientation
     */
    @Override
    public void showBannerAd(boolean shouldShowInLandscape,
            boolean shouldShowInPortraitMode) {
        /* do nothing */
    }

    /**
     * Shows cross promote ad
     */
    @Override
    public void showCrossPromoteAd(int iFlag) {
        // Cross promotion is unsupported in this channel, so every request is reported as a show
        // failure through both the finish notification and the listener.
        Notify_OnAdFinished(getChannelName(), iFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(getChannelName(), iFlag);
    }

    /**
     * Loading and reloading are delegated entirely to the manager; this class keeps no cache state
     * of its own.
     */
    @Override
    public void loadAd() {
        m_interstitialViewManager.cache();
    }

    /**
     * Hides banner ad
     */
    @Override
    public void hideBannerAd() {
        /* does nothing */
    }

    /**
     * Sets the banner position
     *
     * @param position current position
     */
    @Override
    public void setBannerPosition(int position) {
        /* does nothing */
    }

    @Override
    public void reloadAd() {
        m_interstitialViewManager.recache();
    }

    /**
     * Queries the banner ad state
     *
     * @return null
     */
    @Override
    public int[] queryBannerAdStateByChannel() {
        /* return null */
        return null;
    }

    /**
     * Tells SDK that the orientation had been changed
     */
    @Override
    public void onOrientationChanged() {
        /* does nothing */
    }

    /**
     * callback when ad show failed
     *
     * @param iFlag ad show flag
     */
    @Override
    public void onShowAdFailed(int iFlag) {
        /* force move to the next AD */
        m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), iFlag);
    }

    /**
     * callback when ad show failed with slot name
     *
     * @param slot  slot name
     * @param iFlag ad show flag
     */
    @Override
    public void onShowAdFailed(String slot, int iFlag) {
        /* check validity */
        if (m_slotName == null || slot == null) {
            // If either name is null, the failure is ignored instead of being treated as a match.
            return;
        }

        /* check whether this slot is the callee */
        if (!m_slotName.isEmpty() && !m_slotName.equals(slot)) {
            // An empty slot name matches every slot, so this channel reacts to failures from any
            // slot. A non-empty name reacts only to an exact match.
            return;
        }

        /* force move to the next AD */
        m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), iFlag);
    }

    /**
     * get the load ad unit id and show ad protocal map
     *
     * @return hash map that contains each unit id and ad protocal
     */
    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        /* get the list of units of managed */
        return m_interstitialViewManager.getLoadedUnitIds();
    }

    /**
     * reload those outdated ads
     *
     * @param secondsExpired age in seconds above which a cached ad is reloaded
     */
    @Override
    public void reloadOutOfDateAds(int secondsExpired) {
        // secondsExpired is passed through unchanged, so any limit on it is applied by the manager.
        m_interstitialViewManager.reloadOutOfDateAds(secondsExpired);
    }

    /**
     * Sets interstitial strategy
     *
     * @param cacheStrategy the integer represents strategy
     */
    @Override
    public void setInterstitialAdCacheStrategy(int cacheStrategy) {
        /* get strategy */
        AD_CACHE_STRATEGY strategy = AD_CACHE_STRATEGY.valueOf(cacheStrategy);
        /* set strategy to the interstitial controllers */
        m_interstitialViewManager.setStrategy(strategy);
    }

    /**
     * Adds interstitial controller with unit id and priority
     *
     * @param unitId   the ad unit id
     * @param priority the priority of the controller
     */
    @Override
    public void insertInterstitialController(Context ctx, String unitId,
            int delayToNextCache, int tryCacheTimes, int priority) {
        // This base version only logs a warning. Derived classes build a controller and add it
        // through insertInterstitialViewManager.
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.insertInterstitialController should be implemented in the derived class.");
    }

    /**
     * sets the interstitial ad cache configurations
     */
    @Override
    public void setInterstitialAdCacheConfigs(int roundNum, int cacheInterval) {
        // Both values are passed unchanged to the manager. The interval is in seconds.
        m_interstitialViewManager.setCacheConfigs(roundNum, cacheInterval);
    }

    protected InterstitialViewManager getInterstitialViewManager(){
        return m_interstitialViewManager;
    }

    /**
     * The priority is passed unchanged to the manager, which decides how it orders controllers.
     */
    protected void insertInterstitialViewManager(InterstitialViewController ctl, int priority){
        m_interstitialViewManager.insertItem(ctl, priority);
    }

    /* slot name, used as the channel name prefix */
    protected final String m_slotName;

    /* channel name prefixed with the slot name */
    protected final String getChannelNameImpl(String name) {
        /* the raw channel name */
        String channelName = name;

        /* check slot name */
        if(m_slotName!=null && !m_slotName.isEmpty())
            channelName = m_slotName + "_" + channelName;

        // The slot prefix and name are joined with "_" only when the slot name is non-null and
        // non-empty.
        return channelName;
    }
}
