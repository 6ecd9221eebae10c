package com.brilano.paymentsmall.utils;

import android.content.Context;

/**
 * The receipt store a channel opens under a name. The channel reads no receipt back, so nothing is kept.
 */
public class ReceiptRecords {
	/**
	 * Both arguments are ignored, and building one has no effect.
	 */
	public ReceiptRecords(Context context, String name) {
	}
}
