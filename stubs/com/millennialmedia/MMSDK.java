// Stand-in for the Millennial Media SDK's MMSDK: the stand-in ads need no set-up, so it keeps nothing it is given.
package com.millennialmedia;

import android.app.Application;

public class MMSDK {
    public static void initialize(Application application) throws MMException {
    }

    public static void setAppInfo(AppInfo appInfo) throws MMException {
    }
}
