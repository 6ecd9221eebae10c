/*
 * Shared base for payment channels that forwards product and pay-code lookups to native code,
 * keyed by a channel ID. A subclass sets its ID through SetPaymentChannel; until then the ID stays
 * 0 and each lookup returns null without calling native code. The public constants name the
 * channel IDs.
 */
package com.brilano.payment.v1;

//common base class so channels can share the native product lookups
public abstract class ZenPaymentChannelBaseV1 implements ZenPaymentChannelV1{
    public static final int ZenPaymentChannelChinaMobileMM = 1;
    public static final int ZenPaymentChannelChinaMobileHeGame = 2;
    public static final int ZenPaymentChannelChinaTele = 3;
    public static final int ZenPaymentChannelChinaUni = 4;
    public static final int ZenPaymentChannelChinaUniSingle = 5;
    public static final int ZenPaymentChannelGooglePlay = 10000;
    public static final int ZenPaymentChannelAmazon = 10001;
    public static final int ZenPaymentChannelNaver = 10002;
    /**
     * Zero means no channel has been set; each of the three lookups tests for it before calling
     * native code.
     */
    private int m_iPaymentChannel = 0;

    /**
     * Must run before any lookup, or the lookups return null.
     */
    protected void SetPaymentChannel(int iPaymentChannel){
        m_iPaymentChannel = iPaymentChannel;
    }
    public ZenPaymentSkuDataV1[] GetProductsInfo(){
        return (m_iPaymentChannel == 0) ? null : NativeGetProductsInfo(m_iPaymentChannel);
    }

    public String GetPayCodeFromSku(String sku)
    {
        return (m_iPaymentChannel == 0) ? null : NativeGetPayCodeFromSku(m_iPaymentChannel, sku);
    }

    public String GetSkuFromPayCode(String paycode)
    {
        return (m_iPaymentChannel == 0) ? null : NativeGetSkuFromPayCode(m_iPaymentChannel, paycode);
    }

    public static native ZenPaymentSkuDataV1[] NativeGetProductsInfo(int iPaymentChannel);

    public static native String NativeGetPayCodeFromSku(int iPaymentChannel, String sku);

    public static native String NativeGetSkuFromPayCode(int iPaymentChannel, String paycode);
}
