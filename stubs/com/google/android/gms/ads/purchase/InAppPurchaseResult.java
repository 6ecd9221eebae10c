// Stand-in for the AdMob SDK's InAppPurchaseResult: the outcome of a purchase made from an ad.
package com.google.android.gms.ads.purchase;

import android.content.Intent;

public interface InAppPurchaseResult {
    int getResultCode();

    String getProductId();

    Intent getPurchaseData();

    void finishPurchase();
}
