/*
 * Plugs a Millennial Media interstitial into the non-floor channel base. The constructor sets the
 * site id through the SDK's static MMSDK.setAppInfo and creates the interstitial for the placement
 * with a listener. The base drives loads and shows through loadAdImpl and showAdImpl, and listener
 * events go back to the base's Impl hooks. Shown and left-application events are ignored.
 */
package com.brilano.ad;

import android.app.Activity;

import com.millennialmedia.AppInfo;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.brilano.zensdk.ZenConstants;

public class ZenAdChannelAol extends ZenNonFloorAdChannelBase {
    /**
     * Also returned as the ad unit id.
     */
    private String m_placementId = null;
    private InterstitialAd m_interstitialAd = null;

    public ZenAdChannelAol(Activity activity, String siteId, String placementId) {
        super(activity);

        m_placementId = placementId;
        // If the SDK setup throws, m_interstitialAd stays null, and every load fails at once, so
        // the ad is never shown.
        try {
            AppInfo appInfo = new AppInfo();
            appInfo.setSiteId(siteId);
            // A static SDK call, so the site id is set for the SDK as a whole rather than for this
            // instance alone.
            MMSDK.setAppInfo(appInfo);

            m_interstitialAd = InterstitialAd.createInstance(m_placementId);
            m_interstitialAd.setListener(new AolListener());
        } catch (MMException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getAdUnitId() {
        return m_placementId;
    }

    @Override
    protected void showAdImpl() {
        try {
            // Uses the base class's activity; an MMException is only printed, and no failure hook
            // is called for it.
            m_interstitialAd.show(m_activity);
        } catch (MMException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadAdImpl() {
        if (m_interstitialAd == null) {
            // Reported through the normal failure hook, so the base sees a failed load rather than
            // nothing.
            onLoadFailedImpl("the interstitial ad was not created");
            return;
        }
        m_interstitialAd.load(m_activity, null);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAol();
    }

    private final class AolListener implements InterstitialAd.InterstitialListener {
        @Override
        public void onLoaded(InterstitialAd interstitialAd) {
            ZenAdChannelAol.this.onAdLoadedImpl();
        }

        @Override
        public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
            // The SDK's error description becomes the failure reason.
            ZenAdChannelAol.this.onLoadFailedImpl(interstitialErrorStatus.getDescription());
        }

        @Override
        public void onShown(InterstitialAd interstitialAd) {
        }

        @Override
        public void onShowFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus interstitialErrorStatus) {
            ZenAdChannelAol.this.onShowFailedImpl();
        }

        @Override
        public void onClosed(InterstitialAd interstitialAd) {
            ZenAdChannelAol.this.onClosedImpl();
        }

        @Override
        public void onClicked(InterstitialAd interstitialAd) {
            ZenAdChannelAol.this.onClickAdImpl();
        }

        @Override
        public void onAdLeftApplication(InterstitialAd interstitialAd) {
        }

        @Override
        public void onExpired(InterstitialAd interstitialAd) {
            // Expiry goes to its own hook, separate from a load failure.
            ZenAdChannelAol.this.onExpiredImpl();
        }
    }
}
