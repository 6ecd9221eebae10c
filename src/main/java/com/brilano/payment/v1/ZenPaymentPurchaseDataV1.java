package com.brilano.payment.v1;

/**
 * Passed to the native callbacks. It can be null, since the manager sends null when payment is
 * disabled or no channel exists.
 */
public interface ZenPaymentPurchaseDataV1 {
    /**
    * @dscription get orderid of purchase data
    * @return String orderid of purchase data
    */
    public String getOrderId();
    /**
    * @dscription get product id of purchase data
    * @return String product id of purchase data
    */
    public String getSku();
}
