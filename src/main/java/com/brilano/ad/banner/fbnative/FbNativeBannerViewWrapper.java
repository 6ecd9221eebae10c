/*
 * Loads one Audience Network native ad and turns it into a banner view for an AdMob custom event
 * listener. loadNativeAd creates a fresh NativeAd and starts it unless a load is already running.
 * The inner listener then records the outcome, builds the view from the ad's icon, title, body and
 * call to action, and hands the view to the listener. A click sets a flag that onResume turns into
 * a closed callback. Context and placement id are read when a load starts, and the listener is
 * used when results arrive.
 */
package com.brilano.ad.banner.fbnative;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.brilano.thirdparty.R;

public class FbNativeBannerViewWrapper {
    private Context m_context = null;
    private String m_placementId = null;

    private NativeAd m_nativeAd = null;
    private AD_LOAD_STATUS m_adLoadStatus = AD_LOAD_STATUS.NOT_STARTING;

    private View m_bannerView = null;
    private CustomEventBannerListener m_customEventBannerListener = null;

    private boolean m_adClicked = false;        // 广告是否被点击过，在onResume的时候，可以用它判断是否需要触发close消息。

    public FbNativeBannerViewWrapper() {
    }

    public void setContext(Context context) {
        m_context = context;
    }

    /**
     * Inflates a new view on each call and fills it from m_nativeAd, so it needs a loaded ad; with
     * no context it leaves m_bannerView unchanged. Registering the whole view with the native ad
     * is what lets clicks on it reach onAdClicked.
     */
    public void showBannerView() {
        if (m_context != null) {
            LayoutInflater inflater = LayoutInflater.from(m_context);
            m_bannerView = inflater.inflate(R.layout.fbnative_banner, null);

            ImageView iconImageView = (ImageView) m_bannerView.findViewById(R.id.fbnative_banner_icon);
            NativeAd.Image adIcon = m_nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, iconImageView);

            TextView nativeAdTitleText = (TextView) m_bannerView.findViewById(R.id.fbnative_banner_title_label);
            nativeAdTitleText.setText(m_nativeAd.getAdTitle());

            TextView nativeAdBodyText = (TextView) m_bannerView.findViewById(R.id.fbnative_banner_body_label);
            nativeAdBodyText.setText(m_nativeAd.getAdBody());

            TextView adCallToActionButtonText = (TextView) m_bannerView.findViewById(R.id.fbnative_banner_call_to_action_button_text);
            adCallToActionButtonText.setText(m_nativeAd.getAdCallToAction());

            m_nativeAd.registerViewForInteraction(m_bannerView);

            LinearLayout adChoicesLayout = (LinearLayout) m_bannerView.findViewById(R.id.fbnative_banner_ad_choices_view);
            AdChoicesView adChoicesView = new AdChoicesView(m_context, m_nativeAd, true);
            adChoicesLayout.addView(adChoicesView, 0);
        }
    }

    public boolean hasPlacementIdBeenSet() {
        return (m_placementId != null);
    }

    public void setPlacementId(String placementId) {
        m_placementId = placementId;
    }

    public boolean hasNativeAdBeenLoaded() {
        return (m_adLoadStatus == AD_LOAD_STATUS.LOADED);
    }

    /**
     * Any state other than LOADING, including LOADED, starts a new request and replaces the
     * previous NativeAd, so a loaded ad is reused only when the caller checks
     * hasNativeAdBeenLoaded first.
     */
    public void loadNativeAd() {

        //只有当不在加载中时才进行
        if (m_adLoadStatus != AD_LOAD_STATUS.LOADING) {
            m_nativeAd = new NativeAd(m_context, m_placementId);
            m_nativeAd.setAdListener(new FbNativeBannerAdListener());
            m_nativeAd.loadAd();
            m_adLoadStatus = AD_LOAD_STATUS.LOADING;
        }
    }

    public void setCustomEventBannerListener(CustomEventBannerListener customEventBannerListener) {
        m_customEventBannerListener = customEventBannerListener;
    }

    /**
     * Passes the most recently built banner view to the current listener, both after a fresh load
     * and when a caller reuses an earlier ad; the view stays null if showBannerView had no
     * context.
     */
    public void informNativeAdLoaded() {
        m_customEventBannerListener.onAdLoaded(m_bannerView);
    }

    /**
     * The click flag is cleared before the callback, so each click yields at most one closed
     * callback.
     */
    public void onResume() {
        // 当有点击后，在onResume这里模拟一个关闭消息
        if (m_adClicked == true) {
            m_adClicked = false;
            m_customEventBannerListener.onAdClosed();
        }
    }

    private enum AD_LOAD_STATUS {
        NOT_STARTING,
        LOADING,
        FAILED_TO_LOAD,
        LOADED
    }

    /**
     * Callbacks write the wrapper's fields directly; onError checks for a listener before
     * reporting, while the load and click callbacks use whichever listener is set.
     */
    class FbNativeBannerAdListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            m_adLoadStatus = AD_LOAD_STATUS.FAILED_TO_LOAD;

            if (m_customEventBannerListener != null) {
                // Codes not listed in the switch keep this starting value of 0.
                int customEventAdErrorCode = 0;

                // map Audience Network error codes to AdMob error codes
                switch (adError.getErrorCode()) {
                    case 1000:
                        customEventAdErrorCode = 2;
                        break;
                    case 1001:
                        customEventAdErrorCode = 3;
                        break;
                    case 1002:
                    case 2000:
                    case 2001:
                        customEventAdErrorCode = 0;
                        break;
                    case 3001:
                        customEventAdErrorCode = 1;
                        break;
                }

                m_customEventBannerListener.onAdFailedToLoad(customEventAdErrorCode);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Status becomes LOADED before the view is built, so later requests see
            // hasNativeAdBeenLoaded as true; the view has to exist before informNativeAdLoaded
            // hands it over.
            m_adLoadStatus = AD_LOAD_STATUS.LOADED;
            showBannerView();
            informNativeAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            // The flag lets the next onResume send the matching close, and the click is reported
            // as clicked, opened and left-application in that order.
            m_adClicked = true;

            m_customEventBannerListener.onAdClicked();
            m_customEventBannerListener.onAdOpened();
            m_customEventBannerListener.onAdLeftApplication();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

}
