/*
 * Wraps a Google Mobile Ads interstitial as a non-floor channel. The constructor binds the ad to
 * the activity and unit id and attaches a listener. The base class drives loading and showing
 * through loadAdImpl and showAdImpl, and the listener forwards each outcome back to the base
 * class's Impl hooks.
 */
package com.brilano.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilano.zensdk.ZenConstants;

public class ZenAdChannelAdmobNoFloor extends ZenNonFloorAdChannelBase {
    private InterstitialAd m_interstitialAd = null;
    private String m_adUnitId = null;

    public ZenAdChannelAdmobNoFloor(Activity activity, String unitId) {
        super(activity);

        m_adUnitId = unitId;
        m_interstitialAd = new InterstitialAd(activity);
        m_interstitialAd.setAdUnitId(unitId);
        // Set before any load, so no callback from the first request is missed.
        m_interstitialAd.setAdListener(new AdmobListener());
    }

    @Override
    protected String getAdUnitId() {
        return m_adUnitId;
    }

    @Override
    protected void showAdImpl() {
        m_interstitialAd.show();
    }

    @Override
    protected void loadAdImpl() {
        // A fresh default request on every load.
        m_interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAdmobNoFloor();
    }

    private final class AdmobListener extends AdListener {
        @Override
        public void onAdLoaded() {
            onAdLoadedImpl();
        }

        /**
         * Opening is not forwarded to the base.
         */
        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Indexed by the SDK error code 0 to 3; for example, 2 gives ERROR_CODE_NETWORK_ERROR,
            // and any other code is reported as unknown error.
            String errorDesc[] = {
                    "ERROR_CODE_INTERNAL_ERROR",
                    "ERROR_CODE_INVALID_REQUEST",
                    "ERROR_CODE_NETWORK_ERROR",
                    "ERROR_CODE_NO_FILL"
            };

            String errorDescription = "unknown error";
            if (errorCode >= 0 && errorCode < errorDesc.length) {
                errorDescription = errorDesc[errorCode];
            }

            onLoadFailedImpl(errorDescription);
        }

        @Override
        public void onAdClosed() {
            onClosedImpl();
        }

        /**
         * Leaving the app is reported to the base as a click.
         */
        @Override
        public void onAdLeftApplication() {
            onClickAdImpl();
        }
    }
}
