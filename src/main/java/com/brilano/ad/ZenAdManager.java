/*
 * Keeps a process-wide registry of ad channels keyed by name and fans lifecycle, load, reload and
 * failure events out to them. Registration is reported to native code. Interstitial showing picks
 * among the loaded units of all channels, preferring a caller-supplied order of unit ids. The
 * class also holds shared settings: the sampling switch for timing reports, the Facebook native
 * clickable-area flag, and an optional Facebook native loading ad that receives orientation and
 * loading-done events.
 */
package com.brilano.ad;

import android.app.Activity;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.ad.loading.fbnative.ZenFbNativeLoadingAd;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZenAdManager {
	/**
	 * Created lazily on first call; the private constructor makes this the only way to get the
	 * manager.
	 */
	public static ZenAdManager getInstance() {
		if (mInstance == null) {
			mInstance = new ZenAdManager();
		}

		return mInstance;
	}

	/**
	 * Names must be unique: a second registration under an existing name is logged and ignored,
	 * and native code hears only of channels actually stored.
	 */
	public void registerAdChannel(ZenSDKAdChannel adChannel, int iWeight, boolean isSlot) {
		String adChannelName = adChannel.getChannelName();
		ZenLog.print(TAG, "register ad channel \"" + adChannelName + "\".");

		if (m_adChannels.containsKey(adChannelName)) {
			ZenLog.print(TAG, "failed to register ad channel \"" + adChannelName + "\", 'cause there has already exist one with such name");
			return;
		}else {
			m_adChannels.put(adChannel.getChannelName(), adChannel);
			OnRegisterAdChannel(adChannel.getChannelName(), iWeight, adChannel.isCrossPromoteSupported(), isSlot);
		}
	}
	
	public ZenSDKAdChannel getAdChannel(String adChannelName) {
		if (!m_adChannels.containsKey(adChannelName)) {
			ZenLog.print(TAG, "ad channel \"" + adChannelName + "\" does not exist!");
			return null;
		} else {
			return m_adChannels.get(adChannelName);
		}
	}
	
	/**
	 * Returns the first ready channel in HashMap iteration order, which is unspecified, so neither
	 * registration order nor priority decides; null when none is ready.
	 */
	public ZenSDKAdChannel trySelectAdReadyChannel() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				if (adChannel.isAdReady()) {
					return adChannel;
				}
			}
			
		}
		
		return null;
	}
	
	public void loadAdInAllChannels() {
		for (Map.Entry<String, ZenSDKAdChannel> entry:m_adChannels.entrySet()) {
			ZenLog.print(TAG, "load ad in channel \"" + entry.getKey() + "\"");
			if(entry.getValue()!=null) {
				entry.getValue().loadAd();
			}
			else {
				ZenLog.print(TAG, "failed to load ad in channel \"" + entry.getKey() + "\"");
			}
		}
	}
	
	public void onOrientationChanged() {
		for (Map.Entry<String, ZenSDKAdChannel> entry:m_adChannels.entrySet()) {
			ZenLog.print(TAG, "change orientation in channel \"" + entry.getKey() + "\"");
			if(entry.getValue()!=null) {
				entry.getValue().onOrientationChanged();
			}
			else {
				ZenLog.print(TAG, "failed to change orientation in channel \"" + entry.getKey() + "\"");
			}
		}

		if (m_fbnativeLoadingAd != null) {
			m_fbnativeLoadingAd.onOrientationChanged();
		}
	}
	
	public void informChannelIfShowAdFailed(int adFlag) {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel != null) {
				adChannel.onShowAdFailed(adFlag);
			}
		}
	}

	/**
	 * A registered slot alone is told; otherwise the failure goes to every channel whose name
	 * contains "channel_".
	 */
	public void informChannelIfShowAdFailed(String slotName, int adFlag) {
		ZenSDKAdChannel slotChannel = m_adChannels.get(slotName);
		if (slotChannel != null) {
			slotChannel.onShowAdFailed(slotName, adFlag);
		} else {
			for (Map.Entry<String, ZenSDKAdChannel> entry : m_adChannels.entrySet()) {
				if (entry.getKey().contains("channel_")) {
					if (entry.getValue() != null) {
						entry.getValue().onShowAdFailed(slotName, adFlag);
					}
				}
			}
		}
	}
	
	public void reloadAllOutOfDateAds(int limit) {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				ZenLog.print(TAG, "try reload out-of-date ads, channel: " + adChannel.getChannelName());
				adChannel.reloadOutOfDateAds(limit);
			}
		}
	}
	
	/**
	 * Ids from all channels are concatenated, so an id reported by two channels appears twice.
	 */
	public String[] getLoadedAdUnitIds() {
		ArrayList<String> allLoadedAdUnitIds = new ArrayList<String>();
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				HashMap<String, ZenShowAdProtocal> loadedAdUnits = adChannel.getLoadedAdUnits();
				for(String key:loadedAdUnits.keySet()) {
					allLoadedAdUnitIds.add(key);
				}
			}
		}
		
		String[] ret = new String[allLoadedAdUnitIds.size()];
		for (int i=0; i<allLoadedAdUnitIds.size(); ++i) {
			ret[i] = allLoadedAdUnitIds.get(i);
		}
		return ret;
	}
	
	/**
	 * Merges all loaded units into one map, where an id present in several channels keeps the last
	 * one seen. r runs from 0 to 99; for 1 to 99 the first loaded id in adUnitIds is shown, so the
	 * array order is the preference. When r is 0 or no listed id is loaded, a random loaded unit
	 * is shown, or not-ready is reported if nothing is loaded.
	 */
	public void showAdByEcpms(String[] adUnitIds, int adFlag) {
		HashMap<String, ZenShowAdProtocal> allLoadedAdUnits = new HashMap<String, ZenShowAdProtocal>();
				
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if (adChannel!=null) {
				HashMap<String, ZenShowAdProtocal> loadedAdUnits = adChannel.getLoadedAdUnits();
				allLoadedAdUnits.putAll(loadedAdUnits);
			}
		}
		
		boolean adShown = false;
		int r = (int) (100 * Math.random());
		if(r > 0) {
			for (String adUnitId : adUnitIds) {
				ZenShowAdProtocal showAdProtocal = allLoadedAdUnits.get(adUnitId);
				if (showAdProtocal != null) {
					// Recorded before the show starts, so getUnitIdOfAdShown already returns this
					// unit during it.
					m_unitIdOfAdShown = adUnitId;
					showAdProtocal.doShowAd(adFlag);
					adShown = true;
					break;
				}
			}
			if(adShown) {
				// Both exit paths call onShowAdFailed on every channel with this flag, whether or
				// not a unit was shown.
				informChannelIfShowAdFailed(adFlag);
				return;
			}
		}
		
		if (allLoadedAdUnits.size() == 0) {
			ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameInvalid(), adFlag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
			ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameInvalid(), adFlag);
		} else {
			// Index from 0 to size-1, e.g. 3 units and 0.5 give 1, taken over the HashMap's key
			// order.
			int randPos = (int)(allLoadedAdUnits.size() * Math.random());
			m_unitIdOfAdShown = (String)allLoadedAdUnits.keySet().toArray()[randPos];
			ZenShowAdProtocal showAdProtocal = allLoadedAdUnits.get(m_unitIdOfAdShown);
			showAdProtocal.doShowAd(adFlag);
		}
		informChannelIfShowAdFailed(adFlag);
	}
	
	/**
	 * Null until a show picks a unit, then the last picked id.
	 */
	public String getUnitIdOfAdShown() {
		return m_unitIdOfAdShown;
	}
	
	public void onStart() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				adChannel.onStart();
			}
		}
	}
	
	public void onResume() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				adChannel.onResume();
			}
		}
	}
	
	public void onPause() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				adChannel.onPause();
			}
		}
	}
	
	public void onStop() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				adChannel.onStop();
			}
		}
	}
	
	public void onDestroy() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				adChannel.onDestroy();
			}
		}
	}
	
	public void onBackPressed() {
		for (ZenSDKAdChannel adChannel : m_adChannels.values()) {
			if(adChannel!=null) {
				adChannel.onBackPressed();
			}
		}
	}

	/**
	 * Defaults to true; the manager only stores it.
	 */
	public void setSmallClickableAreaForFacebookNativeAd(boolean smallClickableAreaForFacebookNativeAd) {
		m_smallClickableAreaForFacebookNativeAd = smallClickableAreaForFacebookNativeAd;
	}

	public boolean getSmallClickableAreaForFacebookNativeAd() {
		return m_smallClickableAreaForFacebookNativeAd;
	}

	public static native boolean CanShowAdImmediately();
	private static native void OnRegisterAdChannel(String channelName, int iWeight, boolean crossPromoteSupported, boolean isSlot);
	private ZenAdManager() {}
	public void setReportTimeMatrics(boolean reportTimeMatrics) {
		m_reportTimeMatrics = reportTimeMatrics;
	}

	/**
	 * Sampled on each call: with reporting on, r runs from 0 to 99 and passes when below the
	 * configured percentage, so 10 passes about one call in ten; with reporting off it always
	 * returns false.
	 */
	public boolean shouldReportTimeMatrics() {
		if (m_reportTimeMatrics) {
			int r = (int) (100 * Math.random());
			if (r < ZenConstants.getPercentageReportAdTimeMatrics()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Replaces any previous loading ad; only the latest receives orientation and loading-done
	 * events.
	 */
	public void createFbNativeLoadingAd(Activity activity, String placementId, String skipText,
										int duration, boolean needLoadAd) {
		m_fbnativeLoadingAd = new ZenFbNativeLoadingAd(activity, placementId, skipText, duration, needLoadAd);
	}

	/**
	 * Only drops the reference; no callback reaches the ad.
	 */
	public void destroyFbNativeLoadingAd() {
		m_fbnativeLoadingAd = null;
	}

    public void informFbNativeLoadingAdLoadingDone() {
	    if (m_fbnativeLoadingAd != null) {
	        m_fbnativeLoadingAd.onLoadingDone();
        }
    }

	public void setIsReadyFrom(String from) {
		m_isReadyFrom = from;
	}

    public String getIsReadyFrom() {
		return m_isReadyFrom;
	}
	
	private Map<String, ZenSDKAdChannel> m_adChannels = new HashMap<String, ZenSDKAdChannel>();
	private String m_unitIdOfAdShown = null;
	private boolean m_smallClickableAreaForFacebookNativeAd = true;
	private static ZenAdManager mInstance;
	private static String TAG = "admanager";
	private boolean m_reportTimeMatrics = false;
	private ZenFbNativeLoadingAd m_fbnativeLoadingAd = null;
	private String m_isReadyFrom = "";
}
