/*
 * Callback contract FacebookNativeAdView uses to fetch its ads and report closing.
 */
package com.brilano.ad;

import java.util.ArrayList;

public interface FacebookNativeAdViewListener
{
	public void onViewClosed();
	public ArrayList<FacebookNativeAdData> getNativeAdData();
	public void unsetFlag();
}
