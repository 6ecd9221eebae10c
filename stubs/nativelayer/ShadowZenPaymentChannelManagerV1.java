// Stands in for the game's native (C++) side of ZenPaymentChannelManagerV1.
package nativelayer;

import com.brilano.payment.v1.ZenPaymentChannelManagerV1;
import com.brilano.payment.v1.ZenPaymentPurchaseDataV1;
import com.brilano.payment.v1.ZenPaymentSkuDataV1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(value = ZenPaymentChannelManagerV1.class)
public class ShadowZenPaymentChannelManagerV1 {
    @Implementation
    protected static void NativeCancelledTransaction(ZenPaymentPurchaseDataV1 purchase_data) {
        NativeCalls.record("NativeCancelledTransaction", purchase(purchase_data));
    }

    @Implementation
    protected static void NativeDidCompleteTransactionAndVerifySucceed(ZenPaymentPurchaseDataV1 purchase_data) {
        NativeCalls.record("NativeDidCompleteTransactionAndVerifySucceed", purchase(purchase_data));
    }

    @Implementation
    protected static void NativeDidCompleteTransactionLocally(ZenPaymentPurchaseDataV1 purchase_data) {
        NativeCalls.record("NativeDidCompleteTransactionLocally", purchase(purchase_data));
    }

    @Implementation
    protected static void NativeDidFailedTransaction(ZenPaymentPurchaseDataV1 purchase_data, int error_type) {
        NativeCalls.record("NativeDidFailedTransaction", purchase(purchase_data), error_type);
    }

    @Implementation
    protected static void NativeOnReceivedProducts(Map<String, ZenPaymentSkuDataV1> sku_data) {
        NativeCalls.record("NativeOnReceivedProducts", products(sku_data));
    }

    // What the game reads from a purchase: its sku and order id (the manager may pass null).
    private static String purchase(ZenPaymentPurchaseDataV1 data) {
        return data == null ? null : "{sku=" + data.getSku() + ", orderId=" + data.getOrderId() + "}";
    }

    // What the game reads from the products: each sku with its price.
    private static String products(Map<String, ZenPaymentSkuDataV1> skuData) {
        if (skuData == null) {
            return null;
        }
        StringBuilder s = new StringBuilder("{");
        for (Map.Entry<String, ZenPaymentSkuDataV1> e : skuData.entrySet()) {
            if (s.length() > 1) {
                s.append(", ");
            }
            s.append(e.getKey()).append('=').append(e.getValue().getPrice());
        }
        return s.append('}').toString();
    }
}
