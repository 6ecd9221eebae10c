// Stands in for the game's native (C++) side of ZenPaymentChannelManagerV1.
package nativelayer;

import com.brilano.payment.v1.ZenPaymentChannelManagerV1;
import com.brilano.payment.v1.ZenPaymentPurchaseDataV1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenPaymentChannelManagerV1.class)
public class ShadowZenPaymentChannelManagerV1 {
    // The app hands the V1 manager no channel, so a purchase only ever fails with "payment is not enabled".
    @Implementation
    protected static void NativeDidFailedTransaction(ZenPaymentPurchaseDataV1 purchase_data, int error_type) {
        NativeCalls.record("NativeDidFailedTransaction", purchase_data, error_type);
    }
}
