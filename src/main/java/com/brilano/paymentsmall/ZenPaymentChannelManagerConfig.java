/*
 * Holder the caller fills with an Activity, channel configs and an enable flag before passing it
 * to ZenPaymentChannelManager.createChannelsFromConfig; list order sets registration order and
 * decides which selected or default config wins.
 */
package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfig {
	public Activity context = null;
	public List<ZenPaymentChannelConfig> channel_configs = new ArrayList<ZenPaymentChannelConfig>();
	public Boolean enable = false;

	public ZenPaymentChannelManagerConfig() {
		this.context = null;
		channel_configs = new ArrayList<ZenPaymentChannelConfig>();
		enable = false;
	};

	public void AddChannelConfig(ZenPaymentChannelConfig channel_config) {
		this.channel_configs.add(channel_config);
	}
}
