/*
 * Input to createChannelsFromConfig: the Activity, the purchase-enable flag and the channel
 * configs, processed in list order.
 */
package com.brilano.payment.v1;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfigV1 {
    public Activity context = null;
    public Boolean enable = false;
    public List<ZenPaymentChannelConfigV1> channel_configs = new ArrayList<ZenPaymentChannelConfigV1>();

    public ZenPaymentChannelManagerConfigV1()
    {
        context = null;
        channel_configs = new ArrayList<ZenPaymentChannelConfigV1>();
        enable = false;
    }

    /**
     * Order matters: among several selected or several default configs, the last added wins.
     */
    public void AddChannelConfig(ZenPaymentChannelConfigV1 config){
        channel_configs.add(config);
    }
}
