// Stand-in for the Parse Android SDK's Parse: a replacement written for this project, not Parse's code; the backend is in-process (see ParseObject).
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse {
    private static final String TAG = "Parse";
    private static boolean sLocalDatastoreEnabled = false;

    // The in-process store is local already; this only notes that a local datastore was asked for.
    public static void enableLocalDatastore(Context context) {
        sLocalDatastoreEnabled = true;
    }

    // There is no server to reach with the id and key, so they are only logged.
    public static void initialize(Context context, String applicationId, String clientKey) {
        Log.i(TAG, "in-process backend for application " + applicationId
                + " (local datastore " + sLocalDatastoreEnabled + ")");
    }
}
