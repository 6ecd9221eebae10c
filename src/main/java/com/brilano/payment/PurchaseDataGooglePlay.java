/*
 * Adapts a Google Play Purchase to the shared purchase-data type by copying its order id,
 * signature, SKU and original JSON; a null purchase leaves those fields unset.
 */
package com.brilano.payment;

import com.brilano.payment.utils.Purchase;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

public class PurchaseDataGooglePlay extends ZenPaymentPurchaseData {
	public PurchaseDataGooglePlay(final Purchase info)
	{
		if (info != null) {
			purchaseId   = info.getOrderId();
			signature    = info.getSignature();
			productId    = info.getSku();
			receipt      = info.getOriginalJson();
		}
	}
}
