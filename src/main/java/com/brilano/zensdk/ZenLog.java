/*
 * Sends messages to Log.i only when SHOW_LOG is true.
 */
package com.brilano.zensdk;

import android.util.Log;

public class ZenLog {
	
	private static boolean SHOW_LOG = false;

	public static void print(String tag, String message) {
		if(SHOW_LOG)
			Log.i(tag, message);
	}

}
