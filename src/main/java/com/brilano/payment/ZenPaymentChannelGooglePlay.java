/*
 * Implements the Google Play billing channel on top of IabHelper and reports every outcome through
 * the ZenPaymentListener passed to init. Calls must come in order: init, then onCreate to start
 * helper setup asynchronously, then requestProducts once setup has succeeded; purchase works only
 * after that query has succeeded, and consume needs an order id cached by the query or by a
 * purchase result. The listener objects share three maps: SKU details from the query, owned
 * subscriptions by SKU, and non-subscription purchases by order id waiting to be consumed.
 * Activity results must reach onActivityResult so the helper can complete a purchase flow.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brilano.payment.utils.IabHelper;
import com.brilano.payment.utils.IabResult;
import com.brilano.payment.utils.Inventory;
import com.brilano.payment.utils.Purchase;
import com.brilano.payment.utils.SkuDetails;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase {
	
	public static String TAG                = "ZenPaymentChannelGooglePlay";
	private static String KEY               = "<KEY_PLACEHOLDER>";
	
	protected Activity m_activity;
	protected Handler m_handler = new Handler();
	protected String m_strPublicKey;
	protected String m_strAndroidId;
	
	protected ZenPaymentChannelConfigGooglePlay m_config;
	protected ReceiptRecords m_receipts = null;
	
	protected ZenPaymentListener m_listener;
	
	public ZenPaymentChannelGooglePlay()
	{
		SetPaymentChannel(ZenPaymentChannelBase.ZenPaymentChannelGooglePlay);
	}
	
	/**
	 * The cast fails with ClassCastException for any other config type. This must run before
	 * onCreate, which reads m_activity and m_strPublicKey.
	 */
	public void init(ZenPaymentChannelConfig config, Activity context, ZenPaymentListener listener) {
		m_config      = (ZenPaymentChannelConfigGooglePlay)config;
		m_strPublicKey= m_config.google_public_key;
		m_strAndroidId= m_config.device_id;
		m_activity    = context;
		m_listener    = listener;
		m_receipts = new ReceiptRecords(context, "googleplay_receipts");
	}
	
	/**
	 * Request code handed to launchPurchaseFlow for the purchase activity.
	 */
	static final int RC_REQUEST = 999;
	
	protected IabHelper mHelper = null;
	
	/**
	 * Set only by a successful setup callback; requestProducts refuses to run until it is true.
	 */
	protected boolean mSetupDone = false;

	/**
	 * Set once an inventory query succeeds and never reset here, so later failed queries do not
	 * block purchase.
	 */
	protected boolean mReceivedProducts = false;
	
	/**
	 * Non-subscription purchases by order id; filled by the query and by successful purchases,
	 * emptied one entry at a time by the consume callback.
	 */
	private Map<String, Purchase> orderIdPurchaseMap = new HashMap<String, Purchase>();
	/**
	 * Currently owned subscriptions by SKU, rebuilt from scratch on each inventory query.
	 */
	private Map<String, Purchase> skuSubscriptionMap = new HashMap<String, Purchase>();
	/**
	 * Every SKU returned by a query; purchase uses it to reject unknown SKUs and to read each
	 * SKU's type.
	 */
	private Map<String, SkuDetails> skuAllMap = new HashMap<String, SkuDetails>();
	
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Google Play IAP plugin onCreate");
		
		try {
			mHelper = new IabHelper(m_activity, m_strPublicKey);
			mHelper.enableDebugLogging(true);
			
			
			// Setup finishes asynchronously, so mSetupDone may still be false when onCreate
			// returns.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "onIabSetupFinished: " + result);
					// On failure mSetupDone stays false, and every later requestProducts reports
					// code 1.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.e(TAG, "Problem setting up in-app billing: " + result);
						return;
					} else {
						mSetupDone = true;
						Log.d(TAG, "Setup successful. Querying inventory.");
					}

				}
			});
			
			
		} catch (Exception e) {
			if (e != null) {
				Log.e(TAG, "Error in setup Google InApp Billing: " + e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (Exception e) {
				// do nothing
			}   
		}   
		// Cleared even if dispose threw, so the helper is never disposed twice.
		mHelper = null;
	}
	
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onStop() {
		
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Returns whether the helper recognised and handled this result.
		return mHelper.handleActivityResult(requestCode, responseCode, intent);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	@Override
	public void requestProducts(final String[] skuArray) {
		Log.d(TAG, "RequestProducts");
		if (!mSetupDone)
		{
			// Listener result codes are 0 for success and 1 for failure, with a message in place
			// of data.
			m_listener.onReceiveProducts(1, null, "google play payment is not yet setup done!");
			return;
		}
		
		if (skuArray == null || skuArray.length == 0)
		{
			m_listener.onReceiveProducts(1, null, "can't get product info");
			return;
		}
		
		// Posted to m_handler, which runs on the looper of the thread that created this object.
		m_handler.post(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					List<String> additionalSkuList = new ArrayList<String>();
					for (int i = 0; i < skuArray.length; i++)
					{
						additionalSkuList.add(skuArray[i]);
					}
					
					// The same list is passed as both item SKUs and subscription SKUs, so each SKU
					// is looked up as either type; true asks for SKU details as well as owned
					// purchases.
					mHelper.queryInventoryAsync(true, additionalSkuList, additionalSkuList, mRequestProductListener);
				} catch(Exception e) {
						Log.e(TAG, "Error:" + e.getMessage());
					}
			}
		});
		
	}
	
	@Override
	public void purchase(final String strSku) {
		// Purchases are refused until a product query has succeeded, because skuAllMap is empty
		// before then.
		if (mReceivedProducts == false) {
			Log.e(TAG, "Not received products");
			m_listener.onPurchaseFinished(1,
											CreatePurchase(null),
											"no available SKU");
			return;
		}
		
		String payload = "simple_payload";
		Log.e(TAG, "Purchase: " + strSku);
		
		try 
		{
			SkuDetails skuDetails = skuAllMap.get(strSku);
			if (skuDetails == null) {
				// unknown SKU, not among the received products
				m_listener.onPurchaseFinished(1,
						CreatePurchase(null),
						"no available SKU");
				return;
			}
			String purchaseType = skuDetails.getType();
			List<String> oldSkus = null;

			// For a subscription, buying one already owned is rejected. Otherwise every owned
			// subscription SKU goes into oldSkus, so owning "a" and buying "b" passes ["a"]; for
			// in-app items oldSkus stays null.
			if (purchaseType.equals("subs")) {
				// check if has owned
				Purchase purchase = skuSubscriptionMap.get(strSku);
				if (purchase != null) {
					Log.e(TAG, "[Purchase Error] has owned the subscription : " + strSku);
					m_listener.onPurchaseFinished(1,
							CreatePurchase(null),
							"repeat SKU");
					return;
				}
				oldSkus = new ArrayList<String>();
				for (Purchase p : skuSubscriptionMap.values()) {
					oldSkus.add(p.getSku());
				}
			}

			mHelper.launchPurchaseFlow(m_activity, strSku, purchaseType, oldSkus, RC_REQUEST, mPurchaseFinishedListener, payload);
		}
		catch (IabHelper.IabAsyncInProgressException e1) 
		{
			Toast.makeText(m_activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void consume(String purchaseId) {
		try 
		{
			Log.d(TAG, "consume: " + purchaseId);


			// Only order ids cached earlier can be consumed; an unknown id is logged and onConsume
			// is never called.
			Purchase purchase = orderIdPurchaseMap.get(purchaseId);
			if (purchase != null) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
			else {
				Log.e(TAG, "consume error, can not find purchaseId:" + purchaseId);
			}

		}
		catch (Exception e) 
		{
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	public void getUnverifiedReceiptList() {
		// do nothing
	}
	
	@Override
	public ZenPaymentChannelConfig getConfig()
	{
		return m_config;
	}
	
	@Override
	public  String getPaymentChannelName(){
		return "GooglePlay";
	}
	
	/**
	 * A null Purchase yields empty purchase data, which failure callbacks send along.
	 */
	private ZenPaymentPurchaseData CreatePurchase(final Purchase info)
	{
		return new PurchaseDataGooglePlay(info);
	}

	// Listener that's called when we finish querying the items and subscriptions
	// we own
	IabHelper.QueryInventoryFinishedListener mRequestProductListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inv) {
			try 
			{
				Log.d(TAG, "mRequestProductFinished");

				// A failed query reports code 1 and leaves all three maps unchanged.
				if (result.isFailure() || inv == null) {
					Log.e(TAG, result.toString());
					m_listener.onReceiveProducts(1,
												 null,
												 result.toString());
					return;
				}
				Log.d(TAG, "mRequestProductFinished: mReceivedProducts = true");
				// Set before the listener is called, so the listener may call purchase straight
				// away.
				mReceivedProducts = true;
				
				{
					// receive products
					Map<String, SkuDetails> map = inv.getAllSkuDetails();
					List<ZenPaymentSkuData> productDatas = new ArrayList<ZenPaymentSkuData>();
					for (Map.Entry<String, SkuDetails> entry : map.entrySet())
					{
						Log.d(TAG, "onQueryInventoryFinished: sku:" + entry.getKey());
						SkuDetails skuDetails = entry.getValue();
						productDatas.add(new ZenPaymentSkuData(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getPrice(), skuDetails.getDescription()));


						// save for later
						skuAllMap.put(skuDetails.getSku(), skuDetails);
					}
					
					m_listener.onReceiveProducts(0, productDatas, "");
				}
				
				{
					// receive receipts list
					List<Purchase> allPurchase = inv.getAllPurchases();
					List<ZenPaymentPurchaseData> purchaseDatas = new ArrayList<ZenPaymentPurchaseData>();
					List<ZenPaymentPurchaseData> subscriptionDatas = new ArrayList<ZenPaymentPurchaseData>();

					// Cleared so that it reflects only the subscriptions this inventory reports as
					// owned.
					skuSubscriptionMap.clear();
					for (Purchase info : allPurchase) {
						if (info.getItemType().equals("subs")) {	// save for later
							subscriptionDatas.add(CreatePurchase(info));
							skuSubscriptionMap.put(info.getSku(), info);
						}
						else {
							purchaseDatas.add(CreatePurchase(info));

							// save for later
							orderIdPurchaseMap.put(info.getOrderId(), info);
						}
					}


					// Both lists are always sent, even when empty.
					m_listener.onGetUnverifiedReceiptList(purchaseDatas, "");
					m_listener.onGetSubscriptionList(subscriptionDatas, "");
					Log.d(TAG, "Query inventory finished, inventory has " + allPurchase.size() + " purchases");
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	};
	
	// The listener registered on launchPurchaseFlow, which we have to
	// implement
	// to get called when the observer purchase flow finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			try 
			{
				Log.i(TAG, "onIabPurchaseFinished result:" + result.isFailure());
				if (result.isFailure()) {
					int retCode = 1;
					
					// Failure codes are mapped for the listener: response -1005 gives 2, -1011
					// gives 3, and any other failure gives 1.
					if (result.getResponse() == -1005) {
						retCode = 2;
					} else if (result.getResponse() == -1011) {
						retCode = 3;
					}
					
					m_listener.onPurchaseFinished(retCode,
											CreatePurchase(info),
											result.getMessage());
					return;
				} else {
					
					// The listener hears of success before the purchase is cached; a new
					// subscription is not added to skuSubscriptionMap here and only appears there
					// after the next inventory query.
					m_listener.onPurchaseFinished(0,
												CreatePurchase(info),
												result.getMessage());

					if (info.getItemType().equals("subs")) {
						Log.i(TAG, "You have subscribe sku " + info.getSku());
					}
					else {
						// save purchase information for later
						orderIdPurchaseMap.put(info.getOrderId(), info);
					}
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
				// Any exception inside the callback is reported as failure code 1 with empty
				// purchase data.
				m_listener.onPurchaseFinished(1,
											CreatePurchase(null),
											e.getMessage());
				return;
			}
		}
	};
	
	// Consume Listener
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase,
				IabResult result) {
			
			try 
			{
				if (result.isSuccess()) {
					
					// Code 0 means the consume succeeded and 1 means it failed; the message comes
					// from the helper result.
					m_listener.onConsume(0, result.getMessage());
				
				} else {
					// handle error
					m_listener.onConsume(1, result.getMessage());
				}
				
				// The entry is removed even when the consume failed, so retrying with consume
				// needs a new inventory query to cache it again.
				orderIdPurchaseMap.remove(purchase.getOrderId());
				
			}
			catch (Exception e) 
			{
				Log.e(TAG, e.getMessage());
			}
		}
	};
}
