// Stand-in for Flurry Analytics' FlurryAgent: the session state and the logged events are kept in memory and logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean sSessionActive = false;
    private static final List<String> sLoggedEvents = new ArrayList<String>();

    public static synchronized void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sSessionActive = true;
        Log.i(TAG, "onStartSession " + apiKey);
    }

    public static synchronized void onEndSession(Context context) {
        sSessionActive = false;
        Log.i(TAG, "onEndSession");
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        String line = eventId + " " + parameters;
        sLoggedEvents.add(line);
        Log.i(TAG, "logEvent " + line);
    }

    /** The events logged so far, one "eventId {key=value, ...}" line each, oldest first. */
    public static synchronized List<String> getLoggedEvents() {
        return new ArrayList<String>(sLoggedEvents);
    }

    public static synchronized boolean isSessionActive() {
        return sSessionActive;
    }
}
