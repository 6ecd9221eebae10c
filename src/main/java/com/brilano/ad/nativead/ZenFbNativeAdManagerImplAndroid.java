package com.brilano.ad.nativead;

import android.app.Activity;

/**
 * Android side of the native Facebook native-ad manager: ZenSDK hands it the activity and the
 * placement ids the native code configured. Nothing in Java reads them back.
 */
public class ZenFbNativeAdManagerImplAndroid {
    /**
     * Static, so one activity and one id array serve the whole process; each call replaces the
     * previous value.
     */
    private static Activity mActivity = null;
    private static String[] mPlacementIds = null;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    public static void setPlacementIds(String[] placementIds) {
        mPlacementIds = placementIds;
    }
}
