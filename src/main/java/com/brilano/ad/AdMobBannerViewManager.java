/*
 * Keeps AdMob banner controllers sorted by priority, highest first, and shows the first one that
 * has loaded. Choosing the best controller also restarts loading on every failed controller, so
 * isBannerAdReady, showBanner, onOrientationChanged and onCacheSucceeded all have that side
 * effect. showBanner records the orientation flags and hideBanner clears them. onCacheSucceeded
 * uses those flags to switch to a newly loaded better banner and show it only while a banner is
 * wanted. When the chosen controller changes, the previous one is hidden first.
 */
package com.brilano.ad;

import com.torreno.ad.AdmobBannerViewController;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class AdMobBannerViewManager {
	
	private static final String TAG = "adchannel_admob";
	
	private ArrayList<AdmobBannerViewItem> m_data = new ArrayList<AdmobBannerViewItem>();
	
	private boolean m_landscapeSupported = false;
	private boolean m_portraitSupported = false;
	
	private AdmobBannerViewController m_currentController;
	
	/**
	 * Inserts before the first item with a lower priority, so equal priorities keep their arrival
	 * order: into [5, 3, 3], a 3 goes to index 3 and a 4 to index 1.
	 */
	public void insertItem(AdmobBannerViewController controller, int priority) {
		final AdmobBannerViewItem item = new AdmobBannerViewItem(controller, priority);
		int i = 0;
		for (; i < m_data.size(); ++i) {
			if (m_data.get(i).getPriority() >= item.getPriority()) {
				
			} else {
				break;
			}
		}
		m_data.add(i, item);
	}
	
	public boolean isBannerAdReady() {
		return getBestController() == null ? false : true;
	}
	
	public void showBanner(boolean landscapeSupported, boolean portraitSupported) {
		final AdmobBannerViewController controller = getBestController();
		if (m_currentController != controller) {
			if (m_currentController != null) { // hide the previous showing banner view
				m_currentController.hideBannerAd();
			}
			m_currentController = controller;
		}
		
		setOrientationSettings(landscapeSupported, portraitSupported);
		
		// getBestController runs a second time here, so failed controllers are asked to load again
		// and the choice is logged again.
		m_currentController = getBestController();
		if (m_currentController == null) {
			ZenLog.print(TAG, "[banner_show] the banner ad has not been loaded.");
		} else {
			m_currentController.showBannerAd(landscapeSupported, portraitSupported);
		}
	}
	
	/**
	 * This deals with the case that banner should be shown in the given orientation.
	 */
	public void onOrientationChanged() {
		final AdmobBannerViewController controller = getBestController();
		if (m_currentController != controller) {
			if (m_currentController != null) { // hide the previous showing banner view
				m_currentController.hideBannerAd();
			}
			m_currentController = controller;
		}
		
		if (m_currentController == null) {
			ZenLog.print(TAG, "[banner_orientationChanged], the banner ad has not been loaded.");
		} else {
			m_currentController.onOrientationChanged();
		}
	}
	
	public void hideBanner() {
		unsetOrientationSettings();
		// Clearing the current controller and the flags keeps a later onCacheSucceeded from
		// showing a banner until showBanner is called again.
		m_currentController = null;
		
		hideAllBanner();
	}
	
	public void setBannerPosition(int pos) {
		for (int i = 0; i < m_data.size(); ++i) {
			final AdmobBannerViewController controller = m_data.get(i).getController();
			controller.setBannerPosition(pos);
		}
	}
	
	public boolean getLandscapeSupported() {
		return m_landscapeSupported;
	}
	
	public boolean getPortraitSupported() {
		return m_portraitSupported;
	}
	
	public void onCacheSucceeded(
			final String admobUnitId) {
		
		final AdmobBannerViewController controller = getBestController();
		if (m_currentController != controller) {
			if (m_currentController != null) { // hide the previous showing banner view
				m_currentController.hideBannerAd();
			}
			m_currentController = controller;
		}
		
		if (m_currentController == null) {
			ZenLog.print(TAG, "the current controller should not be null");
		} else {
			// Both flags are false before showBanner runs and after hideBanner, so a load that
			// finishes while no banner is wanted only updates the current controller.
			if (m_landscapeSupported || m_portraitSupported) {
				m_currentController.showBannerAd(m_landscapeSupported, m_portraitSupported);
			}
		}
	}
	
	/**
	 * One entry per item in priority order: 1 if that controller has loaded, else 0.
	 */
	int[] queryBannerAdStateByChannel() {
		final int[] ret = new int[m_data.size()];
		for (int i = 0; i < m_data.size(); ++i) {
			ret[i] = m_data.get(i).getController().cacheSucceeded() ? 1 : 0;
		}
		return ret;
	}
	
	private AdmobBannerViewController getBestController() {
		AdmobBannerViewController ret = null;
		for (int i = 0; i < m_data.size(); ++i) {
			final AdmobBannerViewController controller = m_data.get(i).getController();
			// The loop does not stop at the first loaded controller, so every failed controller in
			// the list is sent loadBannerAd.
			if (controller.cacheSucceeded() && ret == null) {
				ret = controller;
				ZenLog.print(TAG, "admob banner unit [" + controller.getAdmobUnitId() + "]"
						+ " with priority (" + m_data.get(i).getPriority() + ") is chosen");
			} else if (controller.cacheFailed()) {
				controller.loadBannerAd();
			}
		}
		return ret;
	}
	
	private void setOrientationSettings(boolean landscapeSupported, boolean portraitSupported) {
		m_landscapeSupported = landscapeSupported;
		m_portraitSupported = portraitSupported;
	}
	
	private void unsetOrientationSettings() {
		m_landscapeSupported = false;
		m_portraitSupported = false;
	}
	
	void hideAllBanner() {
		for (int i = 0; i < m_data.size(); ++i) {
			final AdmobBannerViewController controller = m_data.get(i).getController();
			controller.hideBannerAd();
		}
	}
}
