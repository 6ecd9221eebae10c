// Stands in for the game's native (C++) side of ZenPaymentChannelBaseV1.
package nativelayer;

import com.brilano.payment.v1.ZenPaymentChannelBaseV1;
import com.brilano.payment.v1.ZenPaymentSkuDataV1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ZenPaymentChannelBaseV1.class)
public class ShadowZenPaymentChannelBaseV1 {
    @Implementation
    protected static ZenPaymentSkuDataV1[] NativeGetProductsInfo(int iPaymentChannel) {
        return NativeValues.productsInfo(iPaymentChannel);
    }

    @Implementation
    protected static String NativeGetPayCodeFromSku(int iPaymentChannel, String sku) {
        return NativeValues.payCodeFromSku(iPaymentChannel, sku);
    }

    @Implementation
    protected static String NativeGetSkuFromPayCode(int iPaymentChannel, String paycode) {
        return NativeValues.skuFromPayCode(iPaymentChannel, paycode);
    }
}
