// Stands in for the game's native (C++) side of ZenPaymentChannelManager.
package nativelayer;

import com.brilano.paymentsmall.ZenPaymentChannelManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenPaymentChannelManager.class)
public class ShadowZenPaymentChannelManager {
    @Implementation
    protected static void NativeOnGetProductList(String productList) {
        NativeCalls.record("NativeOnGetProductList", productList);
    }

    @Implementation
    protected static void NativeDidCompletedTransaction(int result, String data) {
        NativeCalls.record("NativeDidCompletedTransaction", result, data);
    }

    @Implementation
    protected static void NativeOnGetUnverifiedReceiptList(String jsonTransactionList) {
        NativeCalls.record("NativeOnGetUnverifiedReceiptList", jsonTransactionList);
    }

    @Implementation
    protected static void NativeOnConsumeTransaction(int result) {
        NativeCalls.record("NativeOnConsumeTransaction", result);
    }

    @Implementation
    protected static void NativeOnGetSubscriptionList(String jsonTransactionList) {
        NativeCalls.record("NativeOnGetSubscriptionList", jsonTransactionList);
    }
}
