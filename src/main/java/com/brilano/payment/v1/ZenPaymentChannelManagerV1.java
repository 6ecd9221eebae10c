/*
 * Singleton that builds payment channels by reflection from configs, passes Activity lifecycle
 * events and product requests to all of them, and routes purchases to one selected channel.
 * Channels report back through the ZenPaymentListenerV1 methods here, which hand results to native
 * callbacks through ZenSDK.AsyncRunOnGLThread. createChannelsFromConfig must run first: it stores
 * the Activity used by dialogs and by addChannelFromConfig, and sets the enable flag that purchase
 * checks.
 */
package com.brilano.payment.v1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZenPaymentChannelManagerV1 implements ZenPaymentListenerV1{
    private static String TAG = "zenpaymentchannelmanager";
    static private ZenPaymentChannelManagerV1 s_instance = null;
    /**
     * Private so instances come only from getInstance; purchases stay disabled until a config
     * enables them.
     */
    private ZenPaymentChannelManagerV1() {
        m_enable = false;
    }

    private Activity  m_context;
    private ZenPaymentChannelV1 m_selected_channel = null;
    private Boolean m_enable = false;
    private List<ZenPaymentChannelV1> m_channels = new ArrayList<ZenPaymentChannelV1>();

    /**
     * Creates the instance lazily, on the first call and again after onDestory has cleared it.
     */
    static public ZenPaymentChannelManagerV1 getInstance(){
        if(s_instance == null){
            s_instance = new ZenPaymentChannelManagerV1();
        }
        return s_instance;
    }

    /**
     * Each class is loaded, built with its no-arg constructor and given init before it is
     * registered, so a channel whose load or init throws is printed and skipped. A selected config
     * beats a default one, and among several of either kind the last wins: A(default), B(selected)
     * selects B.
     */
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfigV1 config){
        m_context = config.context;
        ZenPaymentChannelV1 channel;
        ZenPaymentChannelV1 default_channel = null;
        for (ZenPaymentChannelConfigV1 channel_config: config.channel_configs){
            try {
                channel = (ZenPaymentChannelV1)Class.forName(channel_config.channel_class_name).newInstance();
                channel.init(channel_config, m_context, this);
                registerNewPaymentChannel(channel);
                if(channel_config.selected){
                    m_selected_channel = channel;
                }
                else if(channel_config.is_default){
                    default_channel = channel;
                }
            }catch (Exception e){
                if(e != null)
                    e.printStackTrace();
            }
        }
        // The default applies only when nothing is selected, including a selection kept from an
        // earlier call.
        if(m_selected_channel == null)
            m_selected_channel = default_channel;
        setEnable(config.enable);
    }

    /**
     * Same creation steps, but uses the Activity stored by createChannelsFromConfig (null if it
     * has not run); selected replaces the current choice, while default fills it only when empty.
     */
    public void addChannelFromConfig(ZenPaymentChannelConfigV1 config){
        ZenPaymentChannelV1 channel;
        try{
            channel = (ZenPaymentChannelV1)Class.forName(config.channel_class_name).newInstance();
            channel.init(config, m_context, this);
            registerNewPaymentChannel(channel);
            if(config.selected){
                m_selected_channel = channel;
            }else if(config.is_default ){
                if(m_selected_channel == null)
                    m_selected_channel = channel;
            }
        }catch (Exception e){
            if(e != null)
                e.printStackTrace();
        }
    }

    /**
     * Registration order is the order in which lifecycle events and activity results reach the
     * channels.
     */
    public void registerNewPaymentChannel(ZenPaymentChannelV1 channel){
        m_channels.add(channel);
    }

    public boolean CanPurchase() {
        return m_enable;
    }

    public void setEnable(Boolean enable) {
        m_enable = enable;
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.onStart();
        }
    }

    public void onStop() {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.onStop();
        }
    }

    public void onPause() {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.onPause();
        }
    }

    public void onResume() {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.onResume();
        }
    }

    /**
     * Stops at the first channel that claims the result, so channels registered later never see
     * it; false when none claims it or no channels exist.
     */
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent)
    {
        for (ZenPaymentChannelV1 channel : m_channels) {
            if (channel.onActivityResult(requestCode, responseCode, intent))
                return true;
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.onNewIntent(intent);
        }
    }

    /**
     * Clears the singleton after forwarding onDestroy, so the next getInstance builds a manager
     * with no channels, no selection and purchases disabled.
     */
    public void onDestory() {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.onDestroy();
        }
        s_instance = null;
    }

    public void requestProducts(String[] skuArr) {
        for (ZenPaymentChannelV1 channel : m_channels) {
            channel.requestProducts(skuArr);
        }
    }

    /**
     * Disabled reports E_PAYMENT_FAILED with null data; no selected channel shows an error dialog
     * and reports E_PAYMENT_CANCELLED; otherwise the selected channel takes the SKU and reports
     * back through the listener methods.
     */
    public void purchase(String strSku) {
        if (!CanPurchase()) {
            onPurchaseFinished(ZenPaymentResultV1.E_PAYMENT_FAILED, null, "payment is not enabled");
            return;
        }
        if (m_selected_channel == null) {
            ZenLog.print(TAG, "Cannot find suitable payment channel");
            try {
                AlertDialog.Builder dlgAlert = new AlertDialog.Builder(m_context);

                dlgAlert.setMessage(m_context.getString(R.string.error_iap));

                dlgAlert.setTitle(m_context.getString(R.string.error_title));
                dlgAlert.setPositiveButton(m_context.getString(R.string.error_button), null);
                dlgAlert.setCancelable(true);
                dlgAlert.create().show();
            }catch (Exception e){
                ZenLog.print(TAG, e.getMessage());
            }finally {
                // In finally so the cancellation reaches native code even when building or showing
                // the dialog throws.
                onPurchaseFinished(ZenPaymentResultV1.E_PAYMENT_CANCELLED, null, "no payment channel");
            }
        } else {
            m_selected_channel.purchase(strSku);
            ZenLog.print(TAG, "Buy using " + m_selected_channel.getPaymentChannelName());
        }
    }

    /**
     * Null when no channel is selected; otherwise the selected channel's list.
     */
    public List getOwnedProducts() {
        return (m_selected_channel == null) ? null : m_selected_channel.getOwnedProducts();
    }

    public void onInAppPurchaseSuccess(String itemType, String purchaseData, String dataSignature){
        if(m_selected_channel != null){
            m_selected_channel.iapAdSuccess(itemType, purchaseData, dataSignature);
        }
    }

    /**
     * Parameters are final so the Runnable can capture them. Codes other than the three in
     * ZenPaymentResultV1 match no case and reach no native callback.
     */
    public void onPurchaseFinished(final int result, final ZenPaymentPurchaseDataV1 purchase_data , String error_msg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case ZenPaymentResultV1.E_PAYMENT_SUCCESS:
                        NativeDidCompleteTransactionLocally(purchase_data);
                        break;
                    case ZenPaymentResultV1.E_PAYMENT_FAILED:
                        NativeDidFailedTransaction(purchase_data, result);
                        break;
                    case ZenPaymentResultV1.E_PAYMENT_CANCELLED:
                        NativeCancelledTransaction(purchase_data);
                        break;
                }
            }
        });
    }

    /**
     * Any result other than E_PAYMENT_SUCCESS, including E_PAYMENT_CANCELLED, is reported to
     * native code as a failure carrying that code.
     */
    public void onVerifyFinished(final int result, final ZenPaymentPurchaseDataV1 purchase_data, String error_msg) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (result == ZenPaymentResultV1.E_PAYMENT_SUCCESS) {
                    NativeDidCompleteTransactionAndVerifySucceed(purchase_data);
                } else {
                    NativeDidFailedTransaction(purchase_data, result);
                }
            }
        });
    }

    /**
     * The map is passed to native code whatever the result code.
     */
    public void onReceiveProducts(int result, final Map<String, ZenPaymentSkuDataV1> sku_data, String error_msg)
    {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnReceivedProducts(sku_data);
            }
        });
    }

    protected static native void NativeCancelledTransaction(ZenPaymentPurchaseDataV1 purchase_data);
    protected static native void NativeDidCompleteTransactionAndVerifySucceed(ZenPaymentPurchaseDataV1 purchase_data);
    protected static native void NativeDidCompleteTransactionLocally(ZenPaymentPurchaseDataV1 purchase_data);
    protected static native void NativeDidFailedTransaction(ZenPaymentPurchaseDataV1 purchase_data, int error_type);
    protected static native void NativeOnReceivedProducts(Map<String, ZenPaymentSkuDataV1> sku_data);

}
