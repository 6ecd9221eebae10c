package com.brilano.ad;

import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;

/**
 * Common contract for ad channels. Lifecycle hooks default to no-ops and subclasses override only
 * the ones they need.
 */
public abstract class ZenSDKAdChannel {
   /**
     * Check if there are loaded interstitial ads.
     * @return true if there is a ad cached, false otherwise.
     */
    public abstract boolean isAdReady();

    /**
     * Pop up interstitial ad. If there are no cached ads, popup won't happen.
     */
    public abstract void showAd(int flag);

    /**
     * Show ad when it's ready, will reload ad if there is no cached ad
     */
    public abstract void showAdWhenReady(int iFlag);

    /**
     * if a ad channel can support cross promote
     * @return true if cross promote is supported
     */
    public abstract boolean isCrossPromoteSupported();

    /**
     * Channels that return false from isCrossPromoteSupported are still called here and are
     * expected to report failure.
     */
    public abstract void showCrossPromoteAd(int iFlag);

    /**
     * reload interstitial ad.
     */
    public abstract void reloadAd();

    /**
     * Load new ad
     */
    public abstract void loadAd();

    /**
     * if a banner ad is loaded and ready to show
     * @return true if banner is loaded and ready to show
     */
    public abstract boolean isBannerAdReady();

    /**
     * Show banner ad.
     */
    public abstract void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported);

    /**
     * Hide banner ad holder.
     */
    public abstract void hideBannerAd();

    /**
     * Set the position of banner ad.
     */
    public abstract void setBannerPosition(int pos);

    /**
     * Query the banner ad states of this channel.
     */
    public abstract int[] queryBannerAdStateByChannel();

    public abstract void onOrientationChanged();

    // when there are loaded but never been used ad, reload them
    public abstract void reloadOutOfDateAds(int secondsExpired);

    // when show ad failed, reload ad
    public abstract void onShowAdFailed(int iFlag);

    /**
     * Same reload-on-failure hook keyed by slot name. Which overload is used depends on the
     * caller.
     */
    public abstract void onShowAdFailed(String slotName, int iFlag);

    /**
     * Maps ad unit id to the channel holding a ready ad. An empty map means nothing is loaded.
     */
    public abstract HashMap<String, ZenShowAdProtocal> getLoadedAdUnits();

    public abstract String getChannelName();

    public abstract String getInvalidAdUnitId();

    @SuppressWarnings("unused")
    public void onStart(){
    }

    @SuppressWarnings("unused")
    public void onResume() {
    }

    @SuppressWarnings("unused")
    public void onPause() {
    }

    @SuppressWarnings("unused")
    public void onStop() {
    }

    @SuppressWarnings("unused")
    public void onDestroy() {
    }

    @SuppressWarnings("unused")
    public void onBackPressed() {
    }

    /**
     * The result is delivered asynchronously on the GL thread, so the native side sees it after
     * this method returns, not in call order with the Java listeners.
     */
    public static void Notify_OnAdFinished(final String channelName, final int flag, final ZEN_AD_SHOW_RESULTS result) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {

            @Override
            public void run() {
                onAdFinished(channelName, flag, result.value());
            }
        });
    }

    /**
     * Implemented in native code; result is the enum's numeric value.
     */
    private static native void onAdFinished(String slotName, int flag, int result);
}
