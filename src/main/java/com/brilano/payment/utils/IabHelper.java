/*
 * Wraps the Play Store's in-app billing service for the game's purchases. startSetup must run
 * first: it binds the service, stores its interface in mService and records subscription and
 * replacement support, which later calls read. queryInventoryAsync and consumeAsync snapshot
 * mService and call the store on a new thread; launchPurchaseFlow calls it on the caller's thread
 * and leaves the flow open until handleActivityResult sees the matching request code. The
 * synchronized flag methods admit one operation at a time, and store data becomes a Purchase only
 * after verifyPurchase accepts its signature.
 */
package com.brilano.payment.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the Play Store's in-app billing service (API v3, v5 to replace subscriptions). Store
 * calls of queries and consumes run on a worker thread; every listener is called on the main
 * looper. Only one asynchronous operation runs at a time; a purchase flow lasts until its
 * activity result arrives.
 */
public class IabHelper {
	/**
	 * Log tag for errors and warnings, and for debug messages once enableDebugLogging(true) is
	 * called.
	 */
	private static final String TAG = "IabHelper";

	/**
	 * Zero and three are store response codes; the negative codes are this class's own, set where
	 * it fails locally (remote exception, missing or unverified data, intent failure, cancel,
	 * missing support), while store codes pass through unchanged.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
	static final int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

	/**
	 * Item type passed to every store call; each Purchase and SkuDetails keeps the type it was
	 * fetched under.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Keys of the bundles and intent extras exchanged with the billing API.
	 */
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Every listener is posted here, so it runs on the main thread even when its result was made
	 * on a worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;

	/**
	 * Set when the service connects and cleared on disconnect or dispose, so store calls need a
	 * finished setup.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * While false, inventory queries skip subscriptions and buying a subscription fails locally
	 * with IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE.
	 */
	private boolean mSubscriptionsSupported = false;
	private boolean mSubscriptionUpdateSupported = false;

	/**
	 * Name of the running async operation, or null when idle; only the synchronized flag methods
	 * read or write it.
	 */
	private String mAsyncOperation = null;

	/**
	 * State of the one open purchase flow, stored when the buy intent is launched; a null
	 * mPurchaseListener means no flow is open.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * base64PublicKey is the app's X.509 RSA public key from the Play Console, base64 encoded;
	 * every purchase's signature is checked with it.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// Binding in startSetup and unbinding in dispose both go through this one application
		// context, which does not tie the helper to an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the billing service and checks in-app and subscription support; the listener hears
	 * the outcome.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// onServiceConnected reports to the listener only when the bind succeeds; a missing
		// service or refused bind reports through the post further down.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				IabResult result;
				try {
					// In-app support at API 3 is the gate: when it fails, subscription support is
					// not checked and both flags keep their previous values.
					int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						result = new IabResult(response, "Error checking for billing v3 support.");
					} else {
						mSubscriptionsSupported =
								mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
						// API 5 subscription support is what getBuyIntentToReplaceSkus needs, so
						// it is tracked apart from plain subscription support.
						mSubscriptionUpdateSupported =
								mService.isBillingSupported(5, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
						logDebug("Subscriptions " + (mSubscriptionsSupported ? "" : "NOT ") + "available, updates "
								+ (mSubscriptionUpdateSupported ? "" : "NOT ") + "available.");
						result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				listener.onIabSetupFinished(result);
			}
		};

		// The explicit package limits the bind to the Play Store app; queryIntentServices first
		// checks that some service answers the action, so a device without it fails without
		// binding.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services == null || services.isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Cleared so dispose does not unbind a connection that was never bound.
			mServiceConn = null;
			// Posted rather than called directly, so the listener runs later on the main thread,
			// as it would after a real connection.
			post(new Runnable() {
				@Override
				public void run() {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
				}
			});
		}
	}

	/**
	 * Unbinds the billing service; a pending purchase flow's result is then no longer handled.
	 */
	public void dispose() {
		logDebug("Disposing.");
		// A second dispose skips the unbind, since the field is cleared below.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		// Clearing the listener makes handleActivityResult answer false for a flow that was open.
		mPurchaseListener = null;
	}

	/**
	 * Fetches the owned purchases of both item types and, if querySkuDetails, the details of
	 * moreItemSkus as in-app products and moreSubsSkus as subscriptions. Owned purchases whose
	 * signature does not verify are left out.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Throws before any thread starts if another operation runs, and the listener is then not
		// called.
		flagStartAsync("refresh inventory");
		// Snapshot taken on the calling thread; the worker keeps this reference even if dispose
		// clears mService meanwhile.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// Each step runs only while the last one answered OK, so the first failure's
					// code becomes the result: if inapp purchases return 0 but subscription
					// purchases return 6, neither detail query runs and the result is 6.
					int response = queryPurchases(service, inv, ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported) {
						response = queryPurchases(service, inv, ITEM_TYPE_SUBS);
					}
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
						// moreItemSkus and moreSubsSkus must not be null when querySkuDetails is
						// true, because querySkuDetails copies them into a new ArrayList.
						response = querySkuDetails(service, inv, ITEM_TYPE_INAPP, moreItemSkus);
					}
					if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails && mSubscriptionsSupported) {
						response = querySkuDetails(service, inv, ITEM_TYPE_SUBS, moreSubsSkus);
					}
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Cleared on the worker before posting, so a listener that starts the next
				// operation does not get IabAsyncInProgressException.
				flagEndAsync();
				final IabResult finalResult = result;
				post(new Runnable() {
					@Override
					public void run() {
						// A failed refresh hands the listener null rather than the partly filled
						// inventory.
						listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inv : null);
					}
				});
			}
		}).start();
	}

	/**
	 * Starts the store's buy flow for sku with the activity and requestCode given; its result
	 * comes back through handleActivityResult. A non-empty oldSkus buys the subscription sku in
	 * place of those owned subscriptions.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		// Flag set first; each failure recorded below clears it at the end, while a launched flow
		// keeps it until handleActivityResult.
		flagStartAsync("launchPurchaseFlow");
		logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
		IabResult failure = null;
		try {
			Bundle buyIntentBundle = null;
			// Picks the buy call: subscriptions need setup's support flag, a null or empty oldSkus
			// means a plain API 3 purchase, and any old SKUs need API 5 replacement support.
			if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
				failure = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
			} else if (oldSkus == null || oldSkus.isEmpty()) {
				buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			} else if (!mSubscriptionUpdateSupported) {
				failure = new IabResult(IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE,
						"Subscription updates are not available.");
			} else {
				buyIntentBundle = mService.getBuyIntentToReplaceSkus(5, mContext.getPackageName(), oldSkus, sku,
						itemType, extraData);
			}
			if (buyIntentBundle != null) {
				int response = getResponseCode(buyIntentBundle);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					failure = new IabResult(response, "Unable to buy item " + sku + ", store response " + response + ".");
				} else {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
					// Stored before the intent is sent, since the activity result can only be
					// matched against these values.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					mPurchasingItemType = itemType;
					logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				}
			}
		} catch (IntentSender.SendIntentException e) {
			// The flow never started, so the stored listener is dropped and a later result with
			// this request code is ignored.
			mPurchaseListener = null;
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
		}

		// Failures reach the listener through the main-thread handler after this method returns,
		// always with a null Purchase.
		if (failure != null) {
			Log.e(TAG, "In-app billing error: " + failure);
			flagEndAsync();
			final IabResult result = failure;
			post(new Runnable() {
				@Override
				public void run() {
					listener.onIabPurchaseFinished(result, null);
				}
			});
		}
	}

	/**
	 * Handles the result of the pending purchase flow and answers true; answers false for any
	 * other request code, so other handlers get their results.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is claimed only for the stored request code while a flow is open; the listener
		// is cleared below, so a repeated result is passed on to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		final OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// Ends the async operation of the purchase flow, whatever the result below turns out to
		// be.
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// Cancel is tested before the data, so a cancel with no intent still reports
		// IABHELPER_USER_CANCELLED rather than a bad response.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Unexpected result from the purchase flow: " + resultCode);
		} else {
			// A missing RESPONSE_CODE counts as OK, so success then rests on data and signature
			// both being present and the signature verifying.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
			logDebug("Purchase data: " + purchaseData + ", signature: " + dataSignature);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item, store response " + response + ".");
			} else if (purchaseData == null || dataSignature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data or signature missing.");
			} else if (!verifyPurchase(purchaseData, dataSignature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					// The item type is the one recorded at launch; the store's reply is not
					// consulted for it.
					purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}

		logDebug("Purchase finished: " + result);
		final IabResult finalResult = result;
		final Purchase finalPurchase = purchase;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(finalResult, finalPurchase);
			}
		});
		return true;
	}

	/**
	 * Consumes the in-app purchase at the store, so it is no longer owned and can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// Sends the token parsed from the purchase JSON; the store's response code,
					// zero or not, becomes the result code unchanged.
					int response = service.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku()
							: "Error consuming sku " + purchase.getSku() + ", store response " + response + ".");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				flagEndAsync();
				final IabResult finalResult = result;
				post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Adds the verified owned purchases of one item type to inv and returns the store's code, or
	 * IABHELPER_BAD_RESPONSE when either list is missing; the two lists pair by index, and the
	 * continuation token is null.
	 */
	private int queryPurchases(IInAppBillingService service, Inventory inv, String itemType)
			throws RemoteException, JSONException {
		Bundle owned = service.getPurchases(3, mContext.getPackageName(), itemType, null);
		int response = getResponseCode(owned);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		if (purchaseDataList == null || signatureList == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		for (int i = 0; i < purchaseDataList.size(); i++) {
			String purchaseData = purchaseDataList.get(i);
			String signature = signatureList.get(i);
			// A bad entry is logged and skipped rather than failing the query, so one unverified
			// signature does not hide the other purchases.
			if (verifyPurchase(purchaseData, signature)) {
				inv.mPurchases.add(new Purchase(itemType, purchaseData, signature));
			} else {
				Log.w(TAG, "Purchase signature verification FAILED, purchase left out: " + purchaseData);
			}
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Puts each returned product into inv keyed by its productId, so a later entry with the same
	 * SKU replaces an earlier one; returns the store's code or IABHELPER_BAD_RESPONSE when the
	 * list is missing.
	 */
	private int querySkuDetails(IInAppBillingService service, Inventory inv, String itemType, List<String> skus)
			throws RemoteException, JSONException {
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
		Bundle skuDetails = service.getSkuDetails(3, mContext.getPackageName(), itemType, querySkus);
		int response = getResponseCode(skuDetails);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		ArrayList<String> detailsList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
		if (detailsList == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		for (String json : detailsList) {
			SkuDetails d = new SkuDetails(itemType, json);
			inv.mSkuMap.put(d.getSku(), d);
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * True only when signature is a valid SHA1withRSA signature of signedData under the public key;
	 * a missing or malformed key or signature fails.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key is decoded from mSignatureBase64 on every call; a decoding or key error
			// lands in the catch below as a failed check.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The JSON string is verified as its UTF-8 bytes, unchanged.
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	/** The store's RESPONSE_CODE; absent means OK. */
	private static int getResponseCode(Bundle b) {
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		// Any non-number value, like a missing key, reads as OK; Integer and Long values are both
		// read through Number.
		return o instanceof Number ? ((Number) o).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Synchronized because worker threads clear the flag while the main thread may set it; calling
	 * consumeAsync during a refresh throws with both operation names in the message.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		logDebug("Starting async operation: " + operation);
	}

	/**
	 * Clears whatever operation is running; it does not check which operation the caller started.
	 */
	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
