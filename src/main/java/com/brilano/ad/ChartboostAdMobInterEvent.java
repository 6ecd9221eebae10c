/*
 * Acts as an AdMob custom-event interstitial that forwards to the Chartboost channel from
 * ZenAdManager. A request hands the channel AdMob's listener and asks it to load, and show asks it
 * to display. The other request arguments are unused, and destroy does nothing.
 */
package com.brilano.ad;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.brilano.zensdk.ZenConstants;

public class ChartboostAdMobInterEvent implements CustomEventInterstitial {

	@Override
	public void showInterstitial() {
		// The cast requires the channel registered under that name to be a ZenAdChannelChartboost;
		// anything else throws ClassCastException.
		final ZenAdChannelChartboost adChannelChartboost = 
				(ZenAdChannelChartboost) ZenAdManager.getInstance().getAdChannel(ZenConstants.getAdChannelNameChartboost());
		adChannelChartboost.showAdmobMediationAd();
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener listener,
			Activity activity, String label, String serverParameter,
			MediationAdRequest request, Object unused) {
		final ZenAdChannelChartboost adChannelChartboost = 
				(ZenAdChannelChartboost) ZenAdManager.getInstance().getAdChannel(ZenConstants.getAdChannelNameChartboost());
		adChannelChartboost.setAdmobChartboostCustomEvent(listener);
		adChannelChartboost.requestInterstitialFromAdmob();
	}

	@Override
	public void destroy() {
	}
}
