/*
 * Contract for a payment channel: init gives it its config, Activity and listener, the lifecycle
 * calls mirror the host Activity, and request results go back to that listener instead of being
 * returned.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ZenPaymentChannel {
    public static final String TAG = "zenpaymentchannel";
    
    public void init(final ZenPaymentChannelConfig config, Activity context, ZenPaymentListener callback);    
	public void onCreate(Bundle in_SavedInstanceState);
	public void onStart();
	public void onStop();
	public void onPause();
	public void onResume();
	/**
	 * Returns true only when this channel handled the result; the manager then stops asking the
	 * other channels.
	 */
	public boolean onActivityResult(int iRequestCode, int iResultCode, Intent i_intentResult);
	public void onNewIntent(Intent i_newIntent);
	public void onDestroy();
	public void requestProducts(String[] skuList);
	public void purchase(String strSku);	// product id
	public void getUnverifiedReceiptList();
	public void consume(String purchaseId);

    public String getPaymentChannelName();
	public ZenPaymentChannelConfig getConfig();
}
