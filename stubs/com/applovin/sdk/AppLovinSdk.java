// Stand-in for the AppLovin SDK's AppLovinSdk: there is nothing to start, so initializing does nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static void initializeSdk(Context context) {
    }
}
