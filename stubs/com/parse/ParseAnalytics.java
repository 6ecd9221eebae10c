// Stand-in for the Parse Android SDK's ParseAnalytics: a replacement written for this project, not Parse's code; app opens are recorded in-process.
package com.parse;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ParseAnalytics {
    private static final List<Intent> sAppOpens = new ArrayList<Intent>();

    public static synchronized List<Intent> getAppOpens() {
        return new ArrayList<Intent>(sAppOpens);
    }

    public static synchronized void trackAppOpened(Intent intent) {
        sAppOpens.add(intent);
    }

    /**
     * This runs at once on the caller's thread, unlike Parse.
     */
    public static void trackAppOpenedInBackground(Intent intent) {
        trackAppOpened(intent);
    }
}
