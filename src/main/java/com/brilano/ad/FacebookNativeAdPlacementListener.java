/*
 * Placement callback stored with each native ad in FacebookNativeAdData.
 */
package com.brilano.ad;

public interface FacebookNativeAdPlacementListener {
	
	void destroy();
	
}
