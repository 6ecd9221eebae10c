/*
 * Contract each payment channel implements for the manager: built by reflection, initialized with
 * its config, Activity and a listener for purchase, verification and product results, then driven
 * by Activity lifecycle calls.
 */
package com.brilano.payment.v1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public interface ZenPaymentChannelV1{
    public static final String TAG = "zenpaymentchannel";
    //getter
    public String getPaymentChannelName();
    public ZenPaymentChannelConfigV1 getConfig();
    public List getOwnedProducts();
    //actions
    public void init(ZenPaymentChannelConfigV1 config, Activity context, ZenPaymentListenerV1 listener);
    public void requestProducts(String[] skuArr);
    public void purchase(String sku);
    public void iapAdSuccess(String itemType, String purchaseData, String dataSignature);

    //activity life cycle management
    public void onCreate(Bundle savedInstanceState);

    public void onDestroy();

    public void onStart();

    public void onStop();

    public void onPause();

    public void onResume();

    /**
     * Return true to claim the result; the manager then skips channels registered later.
     */
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent);

    public void onNewIntent(Intent intent);


}
