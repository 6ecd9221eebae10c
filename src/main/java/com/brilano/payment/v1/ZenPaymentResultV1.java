/*
 * Result codes used by the listener callbacks and native dispatch.
 */
package com.brilano.payment.v1;

public class ZenPaymentResultV1 {
    public static final int E_PAYMENT_SUCCESS = 0;
    public static final int E_PAYMENT_FAILED = 1;
    public static final int E_PAYMENT_CANCELLED = 2;
}
