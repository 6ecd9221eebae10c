/*
 * Serves as an AdMob custom-event interstitial backed by Facebook native ads. It loads one
 * NativeAd for each placement id in the server parameter. AdMob is told the ad was received only
 * after every placement has loaded, and told of a failure on the first error. showInterstitial
 * opens a full-screen activity, choosing the single-ad view for one placement and the multi-ad
 * view for several. The activity reads the loaded ads through getNativeAdData. Each placement's
 * listener reports its own destroy, and the screen counts as dismissed once every placement has
 * been destroyed.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.brilano.ad.FacebookNativeAdData;
import com.brilano.ad.FacebookNativeAdPlacementListener;
import com.brilano.ad.FacebookNativeAdView;
import com.brilano.ad.FacebookNativeAdViewListener;
import com.brilano.ad.OneFacebookNativeAdView;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class FacebookNativeAdmobCustomEventInterstitial 
       implements CustomEventInterstitial, FacebookNativeAdViewListener {
    private static final String TAG = "FacebookNativeAdmobCustomEventInterstitial";
    /**
     * All five arrays are parallel and indexed by placement position, so index i always refers to
     * the same placement across them.
     */
    private String[] m_placementIds = null;
    private NativeAd[] m_nativeAds = null;
    private FacebookNativeAdListenerForAdmobCustomEvent[] m_nativeAdListeners = null;
    private boolean[] m_nativeAdsLoaded = null;
    private boolean[] m_nativeAdsDestroyed = null;
    private int m_adNum;
    private CustomEventInterstitialListener m_listener = null;
    private boolean m_failedToLoad = false;
    private Activity m_activity = null;

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener customEventInterstitialListener, 
      Activity activity, 
      String label, 
      String serverParameter, 
      MediationAdRequest mediationAdRequest, 
      Object customEventExtras) {
        this.m_activity = activity;
        m_listener = customEventInterstitialListener;
        // serverParameter holds one or more placement ids separated by ':'
        m_placementIds = serverParameter.split(":");
        m_adNum = m_placementIds.length;
        m_nativeAds = new NativeAd[m_adNum];
        m_nativeAdListeners = new FacebookNativeAdListenerForAdmobCustomEvent[m_adNum];
        m_nativeAdsLoaded = new boolean[m_adNum];
        m_nativeAdsDestroyed = new boolean[m_adNum];
        for (int i = 0; i < m_adNum; i++) {
            m_nativeAdsLoaded[i] = false;
            m_nativeAdsDestroyed[i] = false;
            m_placementIds[i] = m_placementIds[i].trim();
            // Each placement gets its own listener carrying its index, so its callbacks update
            // only their own slot.
            m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdmobCustomEvent(i);
            m_nativeAds[i] = new NativeAd(this.m_activity, m_placementIds[i]);
            m_nativeAds[i].setAdListener(m_nativeAdListeners[i]);
            m_nativeAds[i].loadAd(NativeAd.MediaCacheFlag.ALL);
        }
        // Reset for each request, so a new request can report a failure again.
        m_failedToLoad = false;
    }


    @Override
    public void showInterstitial() {
        ZenLog.print(TAG, "the facebook native ad (admob) will display.");
        // AdMob is told the screen is presented before the activity starts.
        m_listener.onPresentScreen();
        if (m_adNum == 1) {
            // The listener is set statically on the view class before startActivity, because the
            // new activity has no other reference to this object.
            OneFacebookNativeAdView.setListener(this);
            Intent intent = new Intent(this.m_activity, OneFacebookNativeAdView.class);
            this.m_activity.startActivity(intent);
        } else {
            FacebookNativeAdView.setListener(this);
            Intent intent = new Intent(this.m_activity, FacebookNativeAdView.class);
            this.m_activity.startActivity(intent);
        }
    }   


    @Override
    public void destroy() {
        // The native ads exist only once an ad was requested.
        if (m_nativeAds != null) {
            for (NativeAd nativeAd : m_nativeAds) {
                nativeAd.destroy();
            }
        }
    }

    /**
     * Returns only the placements that have loaded, in placement order. Before any request,
     * m_adNum is 0 and the list is empty.
     */
    public ArrayList<FacebookNativeAdData> getNativeAdData() {
        ArrayList<FacebookNativeAdData> ret = new ArrayList<FacebookNativeAdData>();
        for (int i = 0; i < m_adNum; i++) {
            if (m_nativeAdsLoaded[i]) {
                FacebookNativeAdData item = new FacebookNativeAdData(this.m_nativeAdListeners[i], this.m_nativeAds[i], 0L);
                ret.add(item);
            }
        }
        return ret;
    }

    public void unsetFlag() {
    }

    public void onViewClosed() {
    }


    private final class FacebookNativeAdListenerForAdmobCustomEvent implements AdListener, FacebookNativeAdPlacementListener {
        private int m_adIndex = 0;
        public FacebookNativeAdListenerForAdmobCustomEvent(int adIndex) {
            m_adIndex = adIndex;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ZenLog.print(TAG, "[" + m_placementIds[m_adIndex] + "] succeeded in loading native ad");
            // The ad is received once the last slot flips. With three ids loading in the order 2,
            // 0, 1, only the load of index 1 calls onReceivedAd.
            m_nativeAdsLoaded[m_adIndex] = true;
            boolean allAdsLoaded = true;
            for (int i = 0; i < m_adNum; i++) {
                allAdsLoaded = (allAdsLoaded && m_nativeAdsLoaded[i]);
            }
            if (allAdsLoaded) {
                m_listener.onReceivedAd();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            ZenLog.print(TAG, "[" + m_placementIds[m_adIndex] + "]" + " failed to load native ad (Error: " + adError.getErrorMessage() + ")");
            // Only the first error in a request reaches AdMob; the other placements keep loading,
            // but they can no longer complete the all-loaded condition for this request.
            if (!m_failedToLoad) {
                m_failedToLoad = true;
                m_listener.onFailedToReceiveAd();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            ZenLog.print(TAG, "[" + m_placementIds[m_adIndex] + "]" + " onAdClicked is called");
            // A click is reported as leaving the application.
            m_listener.onLeaveApplication();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        /** FacebookNativeAdPlacementListener */
        @Override
        public void destroy() {
            ZenLog.print(TAG, "[" + m_placementIds[m_adIndex] + "]" + " native ad is destroyed");
            // This is a boolean flag per placement, so destroying the same placement twice still
            // counts once; onDismissScreen waits until every placement has been destroyed.
            m_nativeAdsDestroyed[m_adIndex] = true;
            boolean allAdsDestroyed = true;
            for (int i = 0; i < m_adNum; i++) {
                allAdsDestroyed = (allAdsDestroyed && m_nativeAdsDestroyed[i]);
            }
            if (allAdsDestroyed) {
                m_listener.onDismissScreen();
            }
        }
    }
}
