/*
 * Holds a Facebook native ad with its placement listener and an end-of-cache timestamp, all fixed
 * by the constructor and read through package-private getters.
 */
package com.brilano.ad;

import com.facebook.ads.NativeAd;

public class FacebookNativeAdData {

	private FacebookNativeAdPlacementListener m_listener = null;
	private NativeAd m_nativeAd = null;
	
	private long m_endCacheTimestamp = 0L;
	
	public FacebookNativeAdData(FacebookNativeAdPlacementListener listener, NativeAd nativeAd, long endCacheTimestamp) {
		m_listener = listener;
		m_nativeAd = nativeAd;
		
		m_endCacheTimestamp = endCacheTimestamp;
	}
	
	FacebookNativeAdPlacementListener getListener() {
		return m_listener;
	}
	
	NativeAd getNativeAd() {
		return m_nativeAd;
	}
	
	long getEndCacheTimestamp() {
		return m_endCacheTimestamp;
	}
}
