package com.brilano.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store signed it: its item type ("inapp" or "subs"), the purchase JSON and the
 * signature over that JSON.
 */
public class Purchase {
	private final String mItemType;
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mSku;
	private final String mToken;

	/**
	 * The JSON string and signature are kept unchanged because verifyPurchase checked exactly that
	 * string.
	 */
	Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString gives an empty string for a missing key. Only malformed JSON throws.
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
