package com.brilano.paymentsmall;

/**
 * A purchase as a channel reports it; each channel's subclass fills the fields from its store's
 * purchase, and they stay null for an empty (failed) purchase.
 */
public class ZenPaymentPurchaseData {
	/**
	 * These fields are set only by subclasses. There are no setters, so callers can only read
	 * them.
	 */
	protected String purchaseId;
	protected String signature;
	protected String productId;
	protected String receipt;

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getSignature() {
		return signature;
	}

	public String getProductId() {
		return productId;
	}

	public String getReceipt() {
		return receipt;
	}
}
