/*
 * Callbacks a channel uses to report purchase, verification and product-query outcomes, each with
 * a ZenPaymentResultV1 code.
 */
package com.brilano.payment.v1;

import java.util.Map;

public interface ZenPaymentListenerV1{
    public void onPurchaseFinished(final int result, final ZenPaymentPurchaseDataV1 purchase_data , String error_msg);
    public void onVerifyFinished(final int result, final ZenPaymentPurchaseDataV1 purchase_data , String error_msg);
    public void onReceiveProducts(final int result, final Map<String,ZenPaymentSkuDataV1> sku_data, String error_msg);
}
