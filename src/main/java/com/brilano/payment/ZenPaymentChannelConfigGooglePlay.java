package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

/**
 * Config of the Google Play channel; the manager builds the channel from the class name set here.
 */
public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {
	public String google_public_key;

	public ZenPaymentChannelConfigGooglePlay() {
		// This must be a fully qualified name, because the manager builds the channel from it.
		channel_class_name = "com.brilano.payment.ZenPaymentChannelGooglePlay";
	}
}
