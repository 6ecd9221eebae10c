/*
 * AdMob custom banner event that passes each banner request to one wrapper, shared by every
 * instance through static fields. Each request gives the wrapper the latest context and listener,
 * but the wrapper keeps the first placement id it was given. A request counter chooses between
 * starting a load and reusing an already loaded ad. onResume is passed on so the wrapper can
 * report a close after a click.
 */
package com.brilano.ad.banner.fbnative;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class FbNativeAdmobCustomBanner implements CustomEventBanner {

    private static FbNativeBannerViewWrapper m_wrapper = null;
    private static final int RELOAD_COUNT = 1;
    private static int m_requestCount = 0;


    public FbNativeAdmobCustomBanner() {
    }

    @SuppressWarnings("unused")
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        if (m_wrapper == null) {
            m_wrapper = new FbNativeBannerViewWrapper();
        }

        m_wrapper.setContext(context);
        m_wrapper.setCustomEventBannerListener(customEventBannerListener);
        if (!m_wrapper.hasPlacementIdBeenSet()) {
            m_wrapper.setPlacementId(serverParameter);
        }

        // 如果请求次数是0，进行广告请求
        if (m_requestCount == 0) {
            m_wrapper.loadNativeAd();
        }
        // 如果请求次数大于0，判断在这次请求之前是否有加载过广告，
        // 如果加载成功过，直接通知新的回调；
        // 如果加载不成功，进行广告申请。
        else {
            if (m_wrapper.hasNativeAdBeenLoaded() == true) {
                m_wrapper.informNativeAdLoaded();
            }
            else {
                m_wrapper.loadNativeAd();
            }
        }

        m_requestCount++;

        // The counter wraps to zero when it reaches RELOAD_COUNT; with the value 1 it goes from 0
        // to 1 and is reset on every call.
        if (m_requestCount == RELOAD_COUNT) {
            m_requestCount = 0;
        }
    }

    @Override
    public void onDestroy() {
    }

    @SuppressWarnings("unused")
    @Override
    public void onPause() {
    }

    @SuppressWarnings("unused")
    @Override
    public void onResume() {
        if (m_wrapper != null) {
            m_wrapper.onResume();
        }
    }

}
