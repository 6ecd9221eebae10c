// Stand-in for the Nanigans SDK's NanigansEventManager: the tracked events are kept in memory and logged.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Nanigans SDK, no event leaves the process: the ids and the debug flag only change the
 * log line, and onDestroy releases nothing.
 */
public class NanigansEventManager {
    private static final String TAG = "NanigansEventManager";

    public enum TYPE { USER }

    private static final NanigansEventManager sInstance = new NanigansEventManager();

    private int mNanAppId = 0;
    private String mUserId = null;
    private boolean mDebug = false;
    private final List<String> mTrackedEvents = new ArrayList<String>();

    public static NanigansEventManager getInstance() {
        return sInstance;
    }

    /**
     * The context is ignored and fbAppId is only logged.
     */
    public synchronized void onApplicationCreate(Context context, String fbAppId, int nanAppId) {
        mNanAppId = nanAppId;
        Log.i(TAG, "onApplicationCreate fbAppId=" + fbAppId + " nanAppId=" + nanAppId);
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;
        Log.i(TAG, "setUserId " + userId);
    }

    public synchronized void setDebug(boolean debug) {
        mDebug = debug;
        Log.i(TAG, "setDebug " + debug);
    }

    public synchronized void trackAppLaunch(NanigansEventParameter param) {
        track("launch " + param);
    }

    public synchronized void trackNanigansEvent(TYPE type, String name, NanigansEventParameter param) {
        track(type + " " + name + " " + param);
    }

    public synchronized void trackPurchase(float value, String sku, double quantity) {
        track("purchase " + value + " " + sku + " " + quantity);
    }

    public synchronized void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    /** The events tracked so far, one line each ("launch ...", "USER name param", "purchase value sku quantity"). */
    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<String>(mTrackedEvents);
    }

    private void track(String line) {
        mTrackedEvents.add(line);
        Log.i(TAG, "track " + line + " (app " + mNanAppId + ", user " + mUserId + (mDebug ? ", debug" : "") + ")");
    }
}
