/*
 * Callbacks a channel uses to report results; ZenPaymentChannelManager implements them, treats
 * result 0 as success and uses errorMsg only for failed purchases.
 */
package com.brilano.paymentsmall;

import java.util.List;

public interface ZenPaymentListener {
	public void onPurchaseFinished(int result, ZenPaymentPurchaseData purchaseInfo, String errorMsg);
    public void onReceiveProducts(int result, List<ZenPaymentSkuData> products, String errorMsg);
    public void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchaseInfos, String errorMsg);
    public void onConsume(int result, String errorMsg);
    public void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchaseInfos, String errorMsg);
}
