/*
 * Callback receiving the type and data strings of an opened push.
 */
package com.brilano.pn;

public interface ZenParsePushBroadcastReceiverListener {
	void onPushOpen(String pnType, String pnData);
}
