/*
 * Adapts a Facebook Audience Network InterstitialAd to the shared interstitial controller base.
 * The base calls cacheInterstitialImpl and showImpl, and the SDK's listener callbacks are passed
 * to the base's load, failure, dismiss and click handlers. The displayed and impression callbacks
 * are ignored.
 */
package com.torreno.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brilano.ad.InterstitialViewManager;

public class FacebookInterstitialViewController extends InterstitialViewControllerBase
    implements InterstitialAdListener {
    private String m_placementId = null;
    private InterstitialAd m_interstitialAd = null;

    public FacebookInterstitialViewController(Context context, 
        String placementId,
        int delayToNextCache,
        int tryCacheTimes,
        InterstitialViewManager interstitialViewManager,
        boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
        this.m_placementId = placementId;
        this.m_interstitialAd = new InterstitialAd(context, placementId);
        this.m_interstitialAd.setAdListener(this);
    }

    public void cacheInterstitialImpl() {
        this.m_interstitialAd.loadAd();
    }

    /**
     * An exception from show is printed and dropped, so the base gets no failure or dismiss signal
     * from it.
     */
    public void showImpl() {
        try {
            this.m_interstitialAd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAdUnitId() {
        return this.m_placementId;
    }

    @Override   
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        super.interstitialDidDismiss();                      
    }

    /**
     * Every SDK error is reported to the base as a load failure, with the SDK's message as the
     * reason.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        super.interstitialFailedToLoad(adError.getErrorMessage());
    }

    @Override   
    public void onAdLoaded(Ad ad) {
        super.interstitialDidLoad();
    }

    @Override   
    public void onAdClicked(Ad ad) {
        super.interstitialDidClick();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
