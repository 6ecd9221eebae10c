package com.brilano.payment.v1;

public class ZenPaymentChannelConfigV1 {
    public String channel_class_name;
    public String type;
    public String device_id;
    public String verify_url;
    /**
     * When true, this wins over is_default in the manager's choice of channel.
     */
    public boolean selected; //override is_default
    public boolean is_default; //default value is false;
}
