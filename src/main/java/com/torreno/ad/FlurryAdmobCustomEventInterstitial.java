/*
 * Bridges a Flurry interstitial into the AdMob custom-event mediation interface.
 * requestInterstitialAd builds one FlurryAdInterstitial for the given publisher id, registers this
 * object as its listener and starts the fetch. Flurry then calls back here, and each relevant
 * callback is passed on to the stored AdMob listener as received, presented, dismissed,
 * left-application or failed. The Flurry ad field is shared by every method and acts as a busy
 * flag: while it is set, new requests are ignored.
 */
package com.torreno.ad;

import android.app.Activity;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class FlurryAdmobCustomEventInterstitial implements CustomEventInterstitial, FlurryAdInterstitialListener {

    /**
     * The single Flurry ad this adapter drives; it stays non-null from an accepted request until
     * close, app exit or a fetch error.
     */
    private FlurryAdInterstitial m_flurryAdInterstitial = null;
    /**
     * AdMob listener from the latest accepted request; every forwarded callback goes to it.
     */
    private CustomEventInterstitialListener m_listener = null;

    @Override
    public void requestInterstitialAd (CustomEventInterstitialListener listener, Activity activity, String label, String pubId, MediationAdRequest request, Object customEventExtra) {
        // A second request while an ad is still held is ignored, so the first listener stays in
        // place. The field is cleared on close, app exit or a failed fetch.
        if (m_flurryAdInterstitial == null) {
            m_listener = listener;
            m_flurryAdInterstitial = new FlurryAdInterstitial(activity, pubId);
            m_flurryAdInterstitial.setListener(this);
            m_flurryAdInterstitial.fetchAd();
        }
    }

    @Override
    public void showInterstitial() {
        // A call before the fetch completes does nothing, and AdMob gets no callback for it.
        if (m_flurryAdInterstitial.isReady()) {
            m_flurryAdInterstitial.displayAd();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onFetched(FlurryAdInterstitial adInterstitial) {
        // Fires once Flurry has the ad, which tells AdMob that showInterstitial may now be called.
        m_listener.onReceivedAd();
    }

    @Override
    public void onRendered(FlurryAdInterstitial adInterstitial) {
    }

    @Override
    public void onDisplay(FlurryAdInterstitial adInterstitial) {
        m_listener.onPresentScreen();
    }

    @Override
    public void onClose(FlurryAdInterstitial adInterstitial) {
        m_listener.onDismissScreen();
        m_flurryAdInterstitial = null;
    }

    @Override
    public void onAppExit(FlurryAdInterstitial adInterstitial) {
        m_listener.onLeaveApplication();
        m_flurryAdInterstitial = null;
    }

    @Override
    public void onClicked(FlurryAdInterstitial adInterstitial) {
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial adInterstitial) {
    }

    @Override
    public void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode) {
        switch (adErrorType) {
            case FETCH:
                // Dropping the failed ad lets the next requestInterstitialAd fetch again.
                m_flurryAdInterstitial = null;
                m_listener.onFailedToReceiveAd();
                break;
            // Errors of any other type are ignored and leave both the ad and the listener in
            // place.
            default:
                break;
        }
    }
}
