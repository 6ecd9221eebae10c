// Stand-in for the AdMob SDK's PlayStorePurchaseListener: what an in-app purchase ad asks and tells the app.
package com.google.android.gms.ads.purchase;

public interface PlayStorePurchaseListener {
    boolean isValidPurchase(String sku);

    void onInAppPurchaseFinished(InAppPurchaseResult result);
}
