/*
 * Abstract base for channels that lists numeric channel identifiers and lets a subclass record its
 * own through SetPaymentChannel; nothing here reads the recorded value back.
 */
package com.brilano.paymentsmall;

public abstract class ZenPaymentChannelBase implements ZenPaymentChannel{
	public static final int ZenPaymentChannelChinaMobileMM 	= 1;
	public static final int ZenPaymentChannelChinaMobileHeGame = 2;
	public static final int ZenPaymentChannelChinaTele	 	= 3;
	public static final int ZenPaymentChannelChinaUni 	= 4;
	public static final int ZenPaymentChannelChinaUniSingle 	= 5;
	/**
	 * These identifiers start at 10000, apart from the 1 to 5 range above.
	 */
	public static final int ZenPaymentChannelGooglePlay 	= 10000;
    public static final int ZenPaymentChannelAmazon 	        = 10001;
    public static final int ZenPaymentChannelNaver 	        = 10002;
	
	private int m_iPaymentChannel = 0;

	protected void 	SetPaymentChannel(int iPaymentChannel) {m_iPaymentChannel = iPaymentChannel;}
}
