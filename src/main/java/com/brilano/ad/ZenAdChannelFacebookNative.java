/*
 * Manages a sorted set of Facebook native ad placements as parallel per-slot arrays, loading each
 * slot, tracking its cache state and timings, and opening a full-screen view activity to show
 * loaded ads. Each slot has its own listener object, and that listener updates the slot when the
 * SDK reports a load result or click, or when the view destroys the placement. Failed loads are
 * retried on the UI thread up to a set count. Show calls store the caller's flag in m_flag, and
 * the callbacks later read it to report results. m_isOne selects which of the two view activities
 * and channel names is used.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ZenAdChannelFacebookNative extends ZenSDKAdChannel implements ZenShowAdProtocal, FacebookNativeAdViewListener {

  private int m_adNum = 0;

  /**
   * Caller's show flag. The invalid value means no show is pending, and destroy reports success
   * only when this holds a valid flag.
   */
  private int                                           m_flag = ZenConstants.getInvalidAdFlag();
  /**
   * Set when showAdWhenReady finds nothing loaded, and cleared by whichever slot finishes loading
   * first.
   */
  private boolean                                       m_isShowWhenReady = false;
  /**
   * Every per-slot array below shares one index, and that index follows the sorted order of
   * m_placementIds.
   */
  private AD_CACHE_STATE[]                              m_cacheStates = null;
  private long[]                                        m_startCacheTimestamps = null;
  private long[]                                        m_endCacheTimestamps = null;
  private Activity                                      m_activity = null;
  private String[]                                      m_placementIds = null;
  private NativeAd[]                                      m_nativeAds = null;
  private FacebookNativeAdListenerForAdChannel[] m_nativeAdListeners = null;
  /**
   * Loads attempted since the last success or fresh start. onError compares it with
   * m_tryCacheTimes.
   */
  private int[]                                         m_currentTryCacheTimes = null;
  /**
   * In seconds. It is turned into milliseconds only when the retry is scheduled.
   */
  private final int                                     m_delayToNextCache;
  private final int                                     m_tryCacheTimes;
  private final boolean                                 m_isOne;

  public ZenAdChannelFacebookNative(Activity activity, int delayToNextCache, int tryCacheTimes, String[] adUnitIds) {
    // Sorts the caller's array in place, so slot indices follow sorted order. For example,
    // {"b","a"} makes "a" slot 0.
    Arrays.sort(adUnitIds);
    m_activity = activity;
    m_delayToNextCache = delayToNextCache;
    m_tryCacheTimes = tryCacheTimes;
    m_adNum = adUnitIds.length;
    m_cacheStates = new AD_CACHE_STATE[m_adNum];
    m_startCacheTimestamps = new long[m_adNum];
    m_endCacheTimestamps = new long[m_adNum];
    m_placementIds = new String[m_adNum];
    m_nativeAds = new NativeAd[m_adNum];
    m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];
    m_currentTryCacheTimes = new int[m_adNum];
    for (int i = 0; i < m_adNum; ++i) {
      m_placementIds[i] = adUnitIds[i];
      m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
    }
    // Every slot starts INITIAL with no ad object, so the first loadAd starts all of them.
    reset();
    m_isOne = false;
  }

  // default delayToNextCache is 3 seconds
  public ZenAdChannelFacebookNative(Activity activity, String[] adUnitIds) {
    Arrays.sort(adUnitIds);
    m_activity = activity;
    m_delayToNextCache = 3;
    // With one try, loadOneAd raises the counter to 1, and onError's check 1 < 1 fails, so a
    // failed load is not retried automatically.
    m_tryCacheTimes = 1;
    m_adNum = adUnitIds.length;
    m_cacheStates = new AD_CACHE_STATE[m_adNum];
    m_startCacheTimestamps = new long[m_adNum];
    m_endCacheTimestamps = new long[m_adNum];
    m_placementIds = new String[m_adNum];
    m_nativeAds = new NativeAd[m_adNum];
    m_nativeAdListeners = new FacebookNativeAdListenerForAdChannel[m_adNum];
    m_currentTryCacheTimes = new int[m_adNum];
    for (int i = 0; i < m_adNum; ++i) {
      m_placementIds[i] = adUnitIds[i];
      m_nativeAdListeners[i] = new FacebookNativeAdListenerForAdChannel(i);
    }
    reset();
    m_isOne = true;
  }

  /**
   * Dropping the NativeAd reference makes any late callback from the old ad fail the listener's
   * identity check.
   */
  private void resetOneAd(int adIndex) {
    m_cacheStates[adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    m_startCacheTimestamps[adIndex] = 0;
    m_endCacheTimestamps[adIndex] = 0;
    m_nativeAds[adIndex] = null;
    m_currentTryCacheTimes[adIndex] = 0;
  }

  private void reset() {
    for (int i = 0; i < m_adNum; ++i) {
      resetOneAd(i);
    }
  }

  @Override
  public void unsetFlag() {
    m_flag = ZenConstants.getInvalidAdFlag();
  }

  @Override
  public void onViewClosed() {
    ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
  }

  @Override
  public ArrayList<FacebookNativeAdData> getNativeAdData() {
    // Hands out every loaded slot and zeroes its end timestamp, so reloadOutOfDateAds, which needs
    // a positive timestamp, no longer expires that slot. The state stays SUCCEEDED.
    ArrayList<FacebookNativeAdData> ret = new ArrayList();
    for (int i = 0; i < m_adNum; ++i) {
      if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
        FacebookNativeAdData item = new FacebookNativeAdData(m_nativeAdListeners[i], m_nativeAds[i], m_endCacheTimestamps[i]);
        m_endCacheTimestamps[i] = 0;
        ret.add(item);
      }
    }
    return ret;
  }

  @Override
  public String getInvalidAdUnitId() {
    return "";
  }

  @Override
  public String getChannelName() {
    return m_isOne ? ZenConstants.getAdChannelNameOneFacebookNativeAd() : ZenConstants.getAdChannelNameFacebookNativeAd();
  }

  @Override
  public boolean isAdReady() {
    // Ready as soon as any one slot has loaded.
    boolean ret = false;
    for (AD_CACHE_STATE cacheState : m_cacheStates) {
      if (cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  @Override
  public boolean isCrossPromoteSupported() {
    return false;
  }

  @Override
  public void showAd(int flag) {
    // With nothing loaded the call is dropped, and m_flag keeps its previous value.
    if (isAdReady()) {
      showAdImpl();
      m_flag = flag;
    }
  }

  @Override
  public void showAdWhenReady(int flag) {
    // The flag is stored first because onAdLoaded reads it when the pending show is served.
    // NOT_READY is reported right away, and the show itself may follow later.
    m_flag = flag;
    if (!isAdReady()) {
      ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
      m_isShowWhenReady = true;
      loadAd();
    } else {
      m_isShowWhenReady = false;
      showAdImpl();
    }
  }

  @Override
  public void showCrossPromoteAd(int flag) {
    // Cross promotion is unsupported, so both the finish notifier and the interstitial listener
    // get a failure.
    ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
    ZenInterstitialAdListener.onShowAdFailed(getChannelName(), flag);
  }

  @Override
  public void loadAd() {
    // Only idle slots with no ad object are started. Slots that are caching or loaded are left
    // alone, and each started slot gets a fresh retry count.
    for (int i = 0; i < m_adNum; ++i) {
      if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL && m_nativeAds[i] == null) {
        m_currentTryCacheTimes[i] = 0;
        loadOneAd(i);
      }
    }
  }

  @Override
  public void reloadAd() {
    // Discards even loading or loaded ads and starts every slot again.
    reset();
    loadAd();
  }

  @Override
  public boolean isBannerAdReady() {
    return false;
  }

  /**
   * Bound to one slot index, it reads and writes the outer arrays at that index only.
   */
  private final class FacebookNativeAdListenerForAdChannel implements AdListener, FacebookNativeAdPlacementListener {

    private int m_adIndex = 0;

    public FacebookNativeAdListenerForAdChannel(int adIndex) {
      m_adIndex = adIndex;
    }

    @Override
    public void onAdLoaded(Ad ad) {
      // A callback for an ad that reloadAd has since replaced in this slot is not the slot's own.
      if (ad != m_nativeAds[m_adIndex]) {
        return;
      }
      ZenLog.print(getChannelName(), "["+m_placementIds[m_adIndex]+"] succeeded in loading native ad");
      // Clearing the counter gives a later failure the full number of retries again.
      m_currentTryCacheTimes[m_adIndex] = 0;
      m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
      long endCacheTimestamp = System.currentTimeMillis();
      m_endCacheTimestamps[m_adIndex] = endCacheTimestamp;
      // Duration in milliseconds. For example, a start of 1000 and an end of 3500 gives 2500.
      int cacheDuration = (int) (endCacheTimestamp - m_startCacheTimestamps[m_adIndex]);
      m_startCacheTimestamps[m_adIndex] = 0;
      String placementId = m_placementIds[m_adIndex];
      ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), placementId, cacheDuration);
      // The pending show is used up by the first slot to load, so loads that finish later do not
      // open the view again.
      if (m_isShowWhenReady) {
        m_isShowWhenReady = false;
        // When the manager refuses an immediate show, failure is reported and the flag is cleared
        // so that destroy reports no success for it.
        if (!ZenAdManager.CanShowAdImmediately()) {
          ZenSDKAdChannel.Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
          ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
          m_flag = ZenConstants.getInvalidAdFlag();
        } else {
          ZenLog.print(getChannelName(), "["+ m_placementIds[m_adIndex] +"] Ad is shown when it's ready.");
          showAdImpl();
        }
      }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
      if (ad != m_nativeAds[m_adIndex]) {
        return;
      }
      // INITIAL plus a null ad lets loadAd restart this slot and lets the delayed retry's check
      // pass.
      m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
      ZenLog.print(getChannelName(), "["+m_placementIds[m_adIndex]+"] failed to load native ad (error:["+adError.getErrorMessage()+"])");
      ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), m_placementIds[m_adIndex], adError.getErrorMessage());
      m_nativeAds[m_adIndex] = null;
      ZenLog.print(getChannelName(), "["+m_placementIds[m_adIndex]+"] the maximum times of trying to cache ad is "+m_tryCacheTimes+", and the current times of trying to cache ad is "+m_currentTryCacheTimes[m_adIndex]+".");
      // Total attempts equal m_tryCacheTimes. With 3, the counter reaches 3 after the third load,
      // 3 < 3 fails, and retrying stops.
      if (m_currentTryCacheTimes[m_adIndex] < m_tryCacheTimes) {
        ZenLog.print(getChannelName(), "the ad unit ["+m_placementIds[m_adIndex]+"] will be cached in "+m_delayToNextCache+" seconds.");
        Runnable cacheAd = new Runnable() {
          @Override
          public void run() {
            // loadAd or reloadAd may have started this slot again while the retry waited.
            if (m_cacheStates[m_adIndex] == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL && m_nativeAds[m_adIndex] == null) {
              loadOneAd(m_adIndex);
            }
          }
        };
        // For example, a delay of 3 seconds is scheduled as 3000 ms.
        ZenSDK.AsyncRunOnUiThreadDelayed(cacheAd, m_delayToNextCache * 1000L);
      }
    }

    @Override
    public void onAdClicked(Ad ad) {
      // Clicks are reported without the identity check used for load results.
      ZenInterstitialAdListener.onClickAd(getChannelName(), m_placementIds[m_adIndex]);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Called through FacebookNativeAdPlacementListener. Without a valid flag, only the state is
     * reset. With one, success is reported and a fresh ad for this slot is loaded at once.
     */
    @Override
    public void destroy() {
      m_cacheStates[m_adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
      if (m_flag != ZenConstants.getInvalidAdFlag()) {
        ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, m_placementIds[m_adIndex],null);
        m_nativeAds[m_adIndex] = null;
        m_currentTryCacheTimes[m_adIndex] = 0;
        loadOneAd(m_adIndex);
      }
    }
  }

  /**
   * A new NativeAd object is made on each attempt, which lets the listener tell current callbacks
   * from stale ones. The start time feeds the duration computed in onAdLoaded.
   */
  private void loadOneAd(int adIndex) {
    ZenLog.print(getChannelName(), "[" + m_placementIds[adIndex] + "] the ad will be loaded at once.");
    m_cacheStates[adIndex] = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;
    m_startCacheTimestamps[adIndex] = System.currentTimeMillis();
    m_nativeAds[adIndex] = new NativeAd(m_activity, m_placementIds[adIndex]);
    m_nativeAds[adIndex].setAdListener(m_nativeAdListeners[adIndex]);
    m_nativeAds[adIndex].loadAd(NativeAd.MediaCacheFlag.ALL);
    // Counted after the load is issued, so the first failure sees a count of 1.
    ++m_currentTryCacheTimes[adIndex];
    ZenInterstitialAdListener.onTryLoadAd(getChannelName(), m_placementIds[adIndex]);
  }

  @Override
  public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
  }

  @Override
  public void hideBannerAd() {
  }

  @Override
  public void setBannerPosition(int pos) {
  }

  @Override
  public int[] queryBannerAdStateByChannel() {
    return null;
  }

  @Override
  public void onOrientationChanged() {
  }

  @Override
  public void onShowAdFailed(int flag) {
    // Only idle slots get reloaded, and slots still loading or loaded are kept.
    loadAd();
  }

  @Override
  public void onShowAdFailed(String slotName, int flag) {
    loadAd();
  }

  @Override
  public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
    // Every key maps to this same channel.
    HashMap<String, ZenShowAdProtocal> ret = new HashMap();
    ArrayList<String> keys = getKeysOfLoadedAdUnits();
    for (String key : keys) {
      ret.put(key, this);
    }
    return ret;
  }

  @Override
  public void reloadOutOfDateAds(int adExpiryTime) {
    // The interval is in milliseconds and is truncated to seconds. With an expiry of 3600, an ad
    // loaded 3,700,000 ms ago gives 3700 > 3600 and is reloaded.
    for (int i=0; i<m_adNum; ++i) {
      long currentTimestamp = System.currentTimeMillis();
      int interval = (int)(currentTimestamp - m_endCacheTimestamps[i]);
      // A zero end timestamp marks slots never loaded or already handed out, and those are
      // skipped.
      if ((interval/1000 > adExpiryTime) && (m_endCacheTimestamps[i] > 0)) {
        resetOneAd(i);
        loadOneAd(i);
        ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getInvalidAdUnitId(), interval);
      }
    }
  }

  private ArrayList<String> getLoadedPlacementIds() {
    ArrayList<String> loadedPlacementIds = new ArrayList();
    for (int i = 0; i < m_adNum; ++i) {
      if (m_cacheStates[i] == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
        loadedPlacementIds.add(m_placementIds[i]);
      }
    }
    return loadedPlacementIds;
  }

  private ArrayList<String> getKeysOfLoadedAdUnits() {
    // Builds every non-empty combination of loaded ids joined by ":". For a, b, c this gives a,
    // a:b, b, a:c, a:b:c, b:c, c, which is 2^n − 1 keys.
    ArrayList<String> loadedPlacementIds = getLoadedPlacementIds();
    ArrayList<String> ret = new ArrayList();
    for (String placementId : loadedPlacementIds) {
      // Iterating a copy avoids a ConcurrentModificationException while ret grows inside the loop.
      ArrayList<String> copyOfRet = new ArrayList(ret);
      for (String item : copyOfRet) {
        item = item + ":" + placementId;
        ret.add(item);
      }
      ret.add(placementId);
    }
    return ret;
  }

  private final void showAdImpl() {
    // The channel is set as the static listener on the view class before its activity starts,
    // which gives the view access to getNativeAdData and onViewClosed.
    if (m_isOne) {
      OneFacebookNativeAdView.setListener(this);
      Intent intent = new Intent(m_activity, OneFacebookNativeAdView.class);
      m_activity.startActivity(intent);
    } else {
      FacebookNativeAdView.setListener(this);
      Intent intent = new Intent(m_activity, FacebookNativeAdView.class);
      m_activity.startActivity(intent);
    }
  }

  @Override
  public void doShowAd(int flag) {
    // Delegates to showAd, so nothing happens when no slot has loaded.
    showAd(flag);
  }
}
