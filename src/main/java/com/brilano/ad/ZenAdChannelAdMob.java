/*
 * Plugs AdMob into the ad channel framework. Interstitial controllers are built against the base
 * class's interstitial manager and inserted there by priority. Banner controllers go into this
 * channel's own AdMobBannerViewManager, which backs every banner query and action below. An
 * orientation change goes to the banner manager first, and then reloadAd runs.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.torreno.ad.AdmobBannerViewController;
import com.torreno.ad.AdmobInterstitialViewController;
import com.torreno.ad.ZenInsertBannerControllerProtocol;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelAdMob extends ZenAdChannelBase
                              implements ZenInsertBannerControllerProtocol {
    /**
     * One manager per channel; each inserted banner controller is also given it, and all banner
     * methods delegate to it.
     */
    private AdMobBannerViewManager m_admobBannerViewManager = new AdMobBannerViewManager();

    /**
     * No slot name, and loadOnce off.
     */
    public ZenAdChannelAdMob() {
        super("", ZenConstants.getAdChannelNameAdmob(), false);
    }

    public ZenAdChannelAdMob(String slotName, boolean loadOnce) {
        super(slotName, ZenConstants.getAdChannelNameAdmob(), loadOnce);
    }


	@Override
	public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
        // The interface form always passes false for bSupportIap.
        insertInterstitialController(context, adUnitId, delayToNextCache, tryCacheTimes, priority, false);
	}



    public void insertInterstitialController(Context context, String admobUnitId, int delayToNextCache, int tryCacheTimes, int priority, boolean bSupportIap) {
		ZenLog.print(getChannelName(), "admob interstitial unit ["+ admobUnitId +
                     "] (delayToNextCache [" + delayToNextCache +
                     "], tryCacheTimes ["+tryCacheTimes + "]) with the priority "+ priority + " is inserted.");
        AdmobInterstitialViewController admobIVController;
        // The controller receives the base class's interstitial manager and its m_loadOnce flag
        // along with the caching settings.
        admobIVController = new AdmobInterstitialViewController(context,
                                                                admobUnitId,
                                                                delayToNextCache,
                                                                tryCacheTimes,
                                                                super.getInterstitialViewManager(),
                                                                bSupportIap,
                                                                m_loadOnce);

        // Ordering by priority is left to the base class.
        super.insertInterstitialViewManager(admobIVController, priority);
	}

	@Override
	public void insertBannerController(Activity activity, String adUnitId, int priority) {
		ZenLog.print(getChannelName(), "admob banner unit ["+ adUnitId +"] with the priority "+ priority + " is inserted.");
        AdmobBannerViewController admobBVController;
		admobBVController = new AdmobBannerViewController(activity, adUnitId, m_admobBannerViewManager);
        // The priority goes to the banner manager, which holds the banner controllers.
        m_admobBannerViewManager.insertItem(admobBVController, priority);
	}


	@Override
	public String getInvalidAdUnitId() {
		return ZenConstants.getInvalidAdmobUnitId();
	}


	@Override
	public String getChannelName() {
		return getChannelNameImpl(ZenConstants.getAdChannelNameAdmob());
	}

	@Override
	public boolean isBannerAdReady() {
		return m_admobBannerViewManager.isBannerAdReady();
	}

	@Override
	public void showBannerAd(boolean landscapeBannerAdSupported,
			                 boolean portraitBannerAdSupported) {
		m_admobBannerViewManager.showBanner(landscapeBannerAdSupported, portraitBannerAdSupported);
	}

	@Override
	public void hideBannerAd() {
		m_admobBannerViewManager.hideBanner();
	}

	@Override
	public void setBannerPosition(int pos) {
		m_admobBannerViewManager.setBannerPosition(pos);
	}

	@Override
	public int [] queryBannerAdStateByChannel() {
		return m_admobBannerViewManager.queryBannerAdStateByChannel();
	}

	@Override
	public void onOrientationChanged() {
		m_admobBannerViewManager.onOrientationChanged();
		// Runs after the banner manager has handled the new orientation.
		reloadAd();
    }
}
