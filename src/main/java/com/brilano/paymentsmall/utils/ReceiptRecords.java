package com.brilano.paymentsmall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Receipts a channel keeps, in the SharedPreferences file it is named.
 */
public class ReceiptRecords {
    protected SharedPreferences m_prefs;

    public ReceiptRecords(Context context, String name) {
        m_prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
