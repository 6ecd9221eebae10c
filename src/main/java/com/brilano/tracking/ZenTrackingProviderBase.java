/*
 * Supplies a default onCreate that logs the concrete provider's class name, while subclasses
 * implement the remaining ITrackingProvider methods.
 */
package com.brilano.tracking;

import android.os.Bundle;

import com.brilano.zensdk.ZenLog;

public abstract class ZenTrackingProviderBase implements ITrackingProvider
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ZenLog.print("zentracking", getClass().getName() + "created");
	}
}
