/*
 * Checks the legacy V1 bridge calls when the app gives the V1 manager no channel: a product query
 * and a purchase are made, and the test expects a failed-transaction line with null and
 * E_PAYMENT_FAILED and no product list.
 */
package com.brilano.payment.v1;

import com.brilano.zensdk.ZenSDKJNIBridge;

import nativelayer.NativeCalls;
import net.brilano.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZenPaymentChannelManagerV1Test {
    @Test
    public void legacyPathAnswersThatPaymentIsNotEnabled() {
        // The app hands the V1 manager no channel: no products come back, and a purchase fails.
        Game.launch();
        ZenSDKJNIBridge.GetProductsInfoV1(new String[] {"coins"});
        ZenSDKJNIBridge.PurchaseV1("coins");
        // The expected line is built from the constant, so it holds for whatever value
        // ZenPaymentResultV1 gives it.
        assertEquals("[native] NativeDidFailedTransaction(null, " + ZenPaymentResultV1.E_PAYMENT_FAILED + ")",
                Game.heard("NativeDidFailedTransaction"));
        assertTrue(NativeCalls.calls("NativeOnReceivedProducts").isEmpty());
    }
}
