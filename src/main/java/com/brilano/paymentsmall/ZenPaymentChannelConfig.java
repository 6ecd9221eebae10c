package com.brilano.paymentsmall;

/**
 * One channel's entry in ZenPaymentChannelManagerConfig; the manager builds the channel from
 * channel_class_name.
 */
public class ZenPaymentChannelConfig {
	public String channel_class_name;
	public String device_id;
	public boolean selected; //override is_default
	public boolean is_default; //default value is false;
}
