// Stand-in for the Millennial Media SDK's MMSDK: keeps the application and the app info it is given.
package com.millennialmedia;

import android.app.Application;

public class MMSDK {
    private static Application sApplication;
    private static AppInfo sAppInfo;

    public static void initialize(Application application) throws MMException {
        sApplication = application;
    }

    public static void setAppInfo(AppInfo appInfo) throws MMException {
        sAppInfo = appInfo;
    }
}
