/*
 * Adapts an AdMob InterstitialAd to the shared interstitial controller base. The base drives
 * caching and showing through cacheInterstitialImpl and showImpl, and the SDK's AdListener
 * callbacks are passed back to the base's interstitialDid* and interstitialFailedToLoad methods.
 * isReady merges the SDK's own loaded flag with the base's callback-tracked state, using the mode
 * chosen by ZenAdManager. When IAP is enabled, this object also receives Play Store purchase
 * results and passes successful ones to the payment manager.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.purchase.InAppPurchaseResult;
import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.payment.v1.ZenPaymentChannelManagerV1;
import com.brilano.types.AD_STATE;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdmobInterstitialViewController extends InterstitialViewControllerBase 
        implements InterstitialViewController, PlayStorePurchaseListener {
    private static final String TAG = "AdmobInterstitial";
    private static final String TAG_IAP_AD = "Iap-Ad";

    /**
     * Static and shared by every instance: each request built by cacheInterstitialImpl copies
     * whatever entries the map holds at that moment.
     */
    public static Map<Class<? extends MediationAdapter>, Bundle> NetworkExtrasBundleMap = new HashMap<Class<? extends MediationAdapter>, Bundle>();
    private InterstitialAd m_interstitial = null;
    private String m_admobUnitId = null;

    public AdmobInterstitialViewController(Context context, 
        String admobUnitId, 
        int delayToNextCache,
        int tryCacheTimes,
        InterstitialViewManager interstitialViewManager, 
        boolean bSupportIap,
        boolean loadOnce) {
        super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
        this.m_admobUnitId = admobUnitId;
        this.m_interstitial = new InterstitialAd(context);
        if (bSupportIap) {
            // Registered only when bSupportIap is set; otherwise isValidPurchase and
            // onInAppPurchaseFinished are never wired to the SDK.
            this.m_interstitial.setPlayStorePurchaseParams(this, null);
        }
        this.m_interstitial.setAdUnitId(admobUnitId);
        this.m_interstitial.setAdListener(this);
    }


    public boolean isReady() {
        boolean onUiThread = false;
        boolean retFromAdmobSdk = true;
        // The SDK flag is read only on the main looper. Off it, retFromAdmobSdk keeps its default
        // true, so only the base's answer matters there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onUiThread = true;
            retFromAdmobSdk = m_interstitial.isLoaded();
        }
        boolean retFromZenSdk = super.isReady();
        ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] isReady from admob sdk: " + retFromAdmobSdk + ", isReady from zensdk: " + retFromZenSdk + ", onUiThread: " + onUiThread);
        // When the SDK reports not loaded but the base thinks it is ready, the base state is reset
        // to INITIAL. ret below still uses the value read before the reset, so with SDK false,
        // base true and mode callback this call returns true and the next returns what the base
        // then reports.
        if ((! retFromAdmobSdk) && retFromZenSdk) {
            m_adState = AD_STATE.AD_STATE_INITIAL;
        }
        String isReadyFrom = ZenAdManager.getInstance().getIsReadyFrom();
        boolean ret;
        // Modes: sdk trusts the SDK on the UI thread and the base elsewhere; callback trusts the
        // base; both needs both, which off the UI thread reduces to the base; any other value
        // falls back to the base.
        if (isReadyFrom.equals("sdk")) {
            if (onUiThread) {
                ret = retFromAdmobSdk;
            } else {
                ret = retFromZenSdk;
            }
        } else if (isReadyFrom.equals("callback")) {
            ret = retFromZenSdk;
        } else if (isReadyFrom.equals("both")) {
            if (retFromAdmobSdk && retFromZenSdk) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = retFromZenSdk;
        }
        return ret;
    }

    public void cacheInterstitialImpl() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // One addNetworkExtrasBundle call per map entry; with an empty map the request carries no
        // extras.
        for (Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : NetworkExtrasBundleMap.entrySet()) {
            builder = builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
        }
        m_interstitial.loadAd(builder.build());
    }

    public void showImpl() {
        m_interstitial.show();

        // Report the interstitial as dismissed after 30 seconds regardless of the SDK callback.
        Runnable adClosed = new Runnable() {
            public void run() {
                interstitialDidDismiss();
            }
        };
        // The delay is in milliseconds: 30 * 1000 = 30000. onAdClosed also calls
        // interstitialDidDismiss, so a show can lead to two dismiss calls.
        ZenSDK.AsyncRunOnUiThreadDelayed(adClosed, 30 * 1000);
    }

    @Override
    public void onAdLoaded() {
        boolean isLoaded = m_interstitial.isLoaded();
        ZenLog.print(TAG, getAdChannelName() + ": [" + getAdUnitId() + "] [onAdLoaded] isLoaded: " + isLoaded);
        super.interstitialDidLoad();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Same mapping as the banner: codes 0..3 index this array, and anything else is reported
        // as unknown error.
        String[] failedReason = {
            "ERROR_CODE_INTERNAL_ERROR",
            "ERROR_CODE_INVALID_REQUEST",
            "ERROR_CODE_NETWORK_ERROR",
            "ERROR_CODE_NO_FILL"
        };
        String errorDescription = "unknown error";
        if (errorCode >= 0 && errorCode < failedReason.length) {
            errorDescription = failedReason[errorCode];
        }
        super.interstitialFailedToLoad(errorDescription);
    }

    @Override
    public void onAdClosed() {
        super.interstitialDidDismiss();
    }

    /**
     * Leaving the app is the only click signal used for this channel.
     */
    public void onAdLeftApplication() {
        super.interstitialDidClick();
    }

    public String getAdUnitId() {
        return this.m_admobUnitId;
    }

    /**
     * Returns false only when the owned-products list exists and contains the sku; a null list
     * allows the purchase.
     */
    public boolean isValidPurchase(String sku) {
        boolean bCanPurchase = true;
        ArrayList<String> ownedProducts = (ArrayList<String>)ZenPaymentChannelManagerV1.getInstance().getOwnedProducts();
        if (ownedProducts != null) {
            if (ownedProducts.contains(sku)) {
                ZenLog.print(TAG_IAP_AD, "the production (" + sku + ") has been purchased.");
                bCanPurchase = false;
            }
        }
        return bCanPurchase;
    }

    public void onInAppPurchaseFinished(InAppPurchaseResult result) {
        ZenLog.print(TAG_IAP_AD, "onInAppPurchaseFinished Start");
        int resultCode = result.getResultCode();
        ZenLog.print(TAG_IAP_AD, "result code: " + resultCode);
        String productId = result.getProductId();

        if (resultCode == Activity.RESULT_OK) {
            ZenLog.print(TAG_IAP_AD, "purchased product id: " + productId);
            // A missing RESPONSE_CODE extra defaults to 0 and is treated like success.
            int response = result.getPurchaseData().getIntExtra("RESPONSE_CODE", 0);
            ZenLog.print(TAG_IAP_AD, "response code: " + response);
            // finishPurchase runs for every RESULT_OK result, before the response code is checked.
            result.finishPurchase();
            if( response == 0 ) {
                String purchaseData = result.getPurchaseData().getStringExtra ("INAPP_PURCHASE_DATA");
                String signature = result.getPurchaseData().getStringExtra ("INAPP_DATA_SIGNATURE");
                ZenLog.print(TAG_IAP_AD, "purchase data: " + purchaseData);
                ZenLog.print(TAG_IAP_AD, "data signature: " + signature);
                // Only response 0 passes the purchase data and signature on, as the inapp type.
                ZenPaymentChannelManagerV1.getInstance().onInAppPurchaseSuccess("inapp", purchaseData, signature);
            }
        } else {
            ZenLog.print(TAG_IAP_AD, "Failed to purchase product: " + productId);
        }
        ZenLog.print(TAG_IAP_AD, "onInAppPurchaseFinished End");
    }
}
