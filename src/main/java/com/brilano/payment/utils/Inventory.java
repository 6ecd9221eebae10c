package com.brilano.payment.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one inventory query found: product details keyed by SKU and the owned purchases, both item
 * types together.
 */
public class Inventory {
	/**
	 * IabHelper fills these package-private fields directly. The getters return these same live
	 * collections.
	 */
	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	final List<Purchase> mPurchases = new ArrayList<Purchase>();

	public Map<String, SkuDetails> getAllSkuDetails() {
		return mSkuMap;
	}

	public List<Purchase> getAllPurchases() {
		return mPurchases;
	}
}
