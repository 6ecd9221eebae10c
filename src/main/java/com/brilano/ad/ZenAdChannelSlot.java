/*
 * Builds one composite interstitial channel from a JSON slot config by wrapping an AdMob and a
 * Facebook sub-channel behind the same channel and show interfaces. The constructor parses each
 * network's ad unit ids, per-unit retry settings and network priority, and feeds every unit into
 * its sub-channel. It then stores the sub-channels in descending priority order. Show, load,
 * reload and failure calls are fanned out to that ordered list or picked from it. Banner and
 * cross-promote operations are not supported.
 */
package com.brilano.ad;

import android.app.Activity;
import android.util.Pair;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenAdChannelSlot extends ZenSDKAdChannel implements ZenShowAdProtocal {
    private final String m_channelName;
    /**
     * Children in descending network priority, highest first; the list stays empty whenever the
     * config fails to parse.
     */
    private ArrayList<ZenSDKAdChannel> m_adChannels;

    public ZenAdChannelSlot(Activity activity, String channelName, String slot) {
        m_activity = null;
        m_adChannels = new ArrayList<ZenSDKAdChannel>();

        // Must be assigned before the config is parsed, because addAdChannelBase hands m_activity
        // to every controller it creates.
        m_activity = activity;
        m_channelName = channelName;

        try {
            // Config
            JSONObject jsonConfig = new JSONObject(slot);
            // Both "admob" and "facebook" are required: if either is missing, getJSONObject throws
            // to the catch below before initAdChannels runs, so m_adChannels stays empty even when
            // AdMob was already added to the local list.
            try {
                ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri = new ArrayList<Pair<ZenSDKAdChannel, Integer>>();

                // Optional, defaults to false, and is passed to both network channels.
                boolean loadOnce = false;
                try {
                    loadOnce = jsonConfig.getBoolean("loadOnce");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                { // google admob
                    JSONObject jsonAdChannelAdmob = jsonConfig.getJSONObject("admob");
                    // Defaults of 100 for AdMob and 99 for Facebook put AdMob first when
                    // "priority" is absent; a missing entry for one network resets only that
                    // network.
                    int priAdmob = 100;
                    try {
                        JSONObject jsonAdPri = jsonConfig.getJSONObject("priority");
                        priAdmob = jsonAdPri.getInt("admob");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addAdChannelAdmob(pairAdChannelAndPri, jsonAdChannelAdmob, priAdmob, loadOnce);
                }

                { // facebook
                    JSONObject jsonAdChannelFacebook = jsonConfig.getJSONObject("facebook");
                    int priFacebook = 99;
                    try {
                        JSONObject jsonAdPri = jsonConfig.getJSONObject("priority");
                        priFacebook = jsonAdPri.getInt("facebook");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addAdChannelFacebook(pairAdChannelAndPri, jsonAdChannelFacebook, priFacebook, loadOnce);
                }

                // Only here do the sorted channels become visible to the show and load methods.
                initAdChannels(pairAdChannelAndPri);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the priorities but keeps list order, so m_adChannels inherits the descending order
     * built by addAdChannel.
     */
    private void initAdChannels(ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri) {
        for (Pair<ZenSDKAdChannel, Integer> pair : pairAdChannelAndPri) {
            m_adChannels.add(pair.first);
        }
    }

    /**
     * Returns the keys of an id-to-priority map sorted by descending priority. Each id goes after
     * every entry with greater or equal priority, so ties keep iteration order: keys a=5, b=9, c=5
     * visited in that order give [b, a, c]. Keys whose value is not an integer are skipped.
     */
    private ArrayList<String> getAdIds(JSONObject jsonAdsAndroid) {
        ArrayList<Pair<String, Integer>> adIdsData = new ArrayList<Pair<String, Integer>>();
        Iterator it = jsonAdsAndroid.keys();

        while (it.hasNext()) {
            String adId = (String)it.next();

            int priority = 0;
            try {
                priority = jsonAdsAndroid.getInt(adId);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            int index = 0;
            for (; index < adIdsData.size(); index++) {
                if (adIdsData.get(index).second >= priority) {
                    continue;
                }
                break;
            }

            Pair<String, Integer> pair = new Pair<String, Integer>(adId, priority);
            adIdsData.add(index, pair);
        }

        ArrayList<String> ret = new ArrayList<String>();
        for (Pair<String, Integer> pair : adIdsData) {
            ret.add(pair.first);
        }
        return ret;
    }

    /**
     * Keeps the listed order as is; elements that are not strings are skipped.
     */
    private ArrayList<String> getAdIds(JSONArray jsonAdsAndroid) {
        ArrayList<String> ret = new ArrayList<String>();

        for (int i = 0; i < jsonAdsAndroid.length(); i++) {
            try {
                String adId = jsonAdsAndroid.getString(i);
                ret.add(adId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Reads "interval" from each params entry in order. Entries without it are skipped, which
     * shifts later values to lower indices. The tail is padded with the default up to adSize, so 3
     * ids and one valid entry give [interval, default, default].
     */
    private ArrayList<Integer> getAdDelaysToNextCache(JSONArray jsonAdsAndroidParams, int adSize) {
        ArrayList<Integer> ret = new ArrayList<Integer>();

        for (int i = 0; i < jsonAdsAndroidParams.length(); i++) {
            try {
                JSONObject jsonAdParams = jsonAdsAndroidParams.getJSONObject(i);
                int delayToNextCache = jsonAdParams.getInt("interval");
                ret.add(delayToNextCache);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (adSize > ret.size()) {
            for (int i = ret.size(); i < adSize; i++) {
                ret.add(ZenConstants.getDefaultValueDelayToNextCache());
            }
        }

        return ret;
    }

    /**
     * Same scheme as getAdDelaysToNextCache, but for "count" and the default try-cache times.
     */
    private ArrayList<Integer> getAdTryCacheTimes(JSONArray jsonAdsAndroidParams, int adSize) {
        ArrayList<Integer> ret = new ArrayList<Integer>();

        for (int i = 0; i< jsonAdsAndroidParams.length(); i++) {
            try {
                JSONObject jsonAdParams = jsonAdsAndroidParams.getJSONObject(i);
                int tryCacheTimes = jsonAdParams.getInt("count");
                ret.add(tryCacheTimes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (adSize > ret.size()) {
            for (int i = ret.size(); i < adSize; i++) {
                ret.add(ZenConstants.getDefaultValueTryCacheTimes());
            }
        }

        return ret;
    }

    private void addAdChannelAdmob(ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri, JSONObject jsonAdChannelAdmob, int priority, boolean loadOnce) {
        ZenAdChannelAdMob adChannelAdmob = new ZenAdChannelAdMob(m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelAdmob, jsonAdChannelAdmob, priority);
    }

    private void addAdChannelFacebook(ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri, JSONObject jsonAdChannelFacebook, int priority, boolean loadOnce) {
        ZenAdChannelFacebook adChannelFacebook = new ZenAdChannelFacebook(m_channelName, loadOnce);
        addAdChannelBase(pairAdChannelAndPri, adChannelFacebook, jsonAdChannelFacebook, priority);
    }

    /**
     * Reads one network's config and registers its units; a JSONException reaching the outer catch
     * leaves the channel out entirely. "android" may be an object mapping id to priority or an
     * ordered array; if it is neither, getJSONArray throws. "androidParams" is required, while
     * "cacheStrategy" defaults to 4.
     */
    private void addAdChannelBase(ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri, ZenAdChannelBase adChannel, JSONObject jsonAdChannel, int priority) {
        try {
            ArrayList<String> adIds;

            try {
                JSONObject jsonAdsAndroid = jsonAdChannel.getJSONObject("android");
                adIds = getAdIds(jsonAdsAndroid);
            } catch (JSONException e) {
                JSONArray jsonAdsAndroid = jsonAdChannel.getJSONArray("android");
                adIds = getAdIds(jsonAdsAndroid);
            }

            int cacheStrategy = 4;
            try {
                cacheStrategy = jsonAdChannel.getInt("cacheStrategy");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray jsonAdsAndroidParams = jsonAdChannel.getJSONArray("androidParams");
            ArrayList<Integer> delaysToNextCache = getAdDelaysToNextCache(jsonAdsAndroidParams, adIds.size());
            ArrayList<Integer> tryCacheTimes = getAdTryCacheTimes(jsonAdsAndroidParams, adIds.size());

            adChannel.setInterstitialAdCacheStrategy(cacheStrategy);

            int currentPriority = 0;

            // Walks from last id to first so the first id gets the largest value: ids [x, y, z]
            // become z=0, y=1, x=2. The params lists are padded to at least adIds.size(), so
            // get(i) stays in range.
            for (int i = adIds.size() - 1; i >= 0; i--) {
                adChannel.insertInterstitialController(m_activity, adIds.get(i), delaysToNextCache.get(i), tryCacheTimes.get(i), currentPriority++);
            }

            // Added only after all its controllers were inserted.
            addAdChannel(pairAdChannelAndPri, adChannel, priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts by descending network priority with the same tie rule as getAdIds, so AdMob at 100
     * and Facebook at 99 yield [AdMob, Facebook].
     */
    private void addAdChannel(ArrayList<Pair<ZenSDKAdChannel, Integer>> pairAdChannelAndPri, ZenSDKAdChannel adChannel, int priority) {
        String adChannelName = adChannel.getChannelName();
        ZenLog.print(getChannelName(), "add ad channel \"" + adChannelName + "\" to " + getChannelName() + ".");

        int index = 0;

        for (; index < pairAdChannelAndPri.size(); index++) {
            if (pairAdChannelAndPri.get(index).second >= priority) {
                continue;
            }
            break;
        }

        Pair<ZenSDKAdChannel, Integer> pair = new Pair<ZenSDKAdChannel, Integer>(adChannel, priority);
        pairAdChannelAndPri.add(index, pair);
    }

    /**
     * Goes through showAd, so a unit is shown only if some child is already ready.
     */
    @Override
    public void doShowAd(int flag) {
        showAd(flag);
    }

    @Override
    public String getInvalidAdUnitId() {
        return "";
    }

    @Override
    public String getChannelName() {
        return m_channelName;
    }

    /**
     * True when any child is ready; an empty list gives false.
     */
    @Override
    public boolean isAdReady() {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            if (adChannel.isAdReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isCrossPromoteSupported() {
        return false;
    }

    /**
     * Shows from the first ready child in priority order and stops; when none is ready, nothing is
     * shown and no finish or failure callback is raised here.
     */
    @Override
    public void showAd(int flag) {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            if (adChannel.isAdReady()) {
                adChannel.showAd(flag);
                break;
            }
        }
    }

    /**
     * Ignores priority and picks a channel at random. An empty m_adChannels (after a config
     * failure) reports the show as failed.
     */
    @Override
    public void showAdWhenReady(int flag) {
        int sizeOfAdChannels = m_adChannels.size();
        if (sizeOfAdChannels == 0) {
            Notify_OnAdFinished(m_channelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
            ZenInterstitialAdListener.onShowAdFailed(m_channelName, flag);
            return;
        }
        // Math.random() is in [0, 1), so the index runs from 0 to size-1: with two channels, 0.7
        // gives 1.4, truncated to 1.
        int randAdChannelIndex = (int) (sizeOfAdChannels * Math.random());
        ZenSDKAdChannel adChannel = m_adChannels.get(randAdChannelIndex);
        adChannel.showAdWhenReady(flag);
    }

    /**
     * Every call reports a failed show at once under this slot's name.
     */
    @Override
    public void showCrossPromoteAd(int flag) {
        Notify_OnAdFinished(m_channelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(m_channelName, flag);
    }

    @Override
    public void loadAd() {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.loadAd();
        }
    }

    @Override
    public void reloadAd() {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.reloadAd();
        }
    }

    /**
     * Banner operations do nothing here; this slot serves interstitials only.
     */
    @Override
    public boolean isBannerAdReady() {
        return false;
    }

    @Override
    public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {

    }

    @Override
    public void hideBannerAd() {

    }

    @Override
    public void setBannerPosition(int bannerPosition) {

    }

    /**
     * Returns null rather than an empty array.
     */
    @Override
    public int[] queryBannerAdStateByChannel() {
        return null;
    }

    @Override
    public void onOrientationChanged() {

    }

    /**
     * Both failure hooks are forwarded unchanged to every child.
     */
    @Override
    public void onShowAdFailed(int adFlag) {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.onShowAdFailed(adFlag);
        }
    }

    @Override
    public void onShowAdFailed(String slotName, int adFlag) {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.onShowAdFailed(slotName, adFlag);
        }
    }

    /**
     * Merges the children's loaded units into a new map; when two children report the same unit
     * id, the later child in priority order wins.
     */
    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        HashMap<String, ZenShowAdProtocal> ret = new HashMap<String, ZenShowAdProtocal>();

        for (ZenSDKAdChannel adChannel : m_adChannels) {
            ret.putAll(adChannel.getLoadedAdUnits());
        }

        return ret;
    }

    @Override
    public void reloadOutOfDateAds(int limit) {
        for (ZenSDKAdChannel adChannel : m_adChannels) {
            adChannel.reloadOutOfDateAds(limit);
        }
    }

    /**
     * Activity handed to every interstitial controller of both networks.
     */
    private Activity m_activity = null;
}
