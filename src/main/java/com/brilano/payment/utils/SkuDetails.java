package com.brilano.payment.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it, with the item type ("inapp" or "subs") it was listed under.
 */
public class SkuDetails {
	private final String mType;
	private final String mSku;
	private final String mTitle;
	private final String mPrice;
	private final String mDescription;

	SkuDetails(String itemType, String json) throws JSONException {
		// The type comes from the query that listed this product, not from the JSON.
		mType = itemType;
		JSONObject o = new JSONObject(json);
		// A missing field becomes an empty string. The price is kept as the string the store sent,
		// not as a number.
		mSku = o.optString("productId");
		mTitle = o.optString("title");
		mPrice = o.optString("price");
		mDescription = o.optString("description");
	}

	public String getType() {
		return mType;
	}

	public String getSku() {
		return mSku;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getDescription() {
		return mDescription;
	}
}
