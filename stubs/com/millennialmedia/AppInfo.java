// Stand-in for the Millennial Media SDK's AppInfo: the app's site id.
package com.millennialmedia;

public class AppInfo {
    private String mSiteId;

    public AppInfo() {
    }

    public AppInfo setSiteId(String siteId) {
        mSiteId = siteId;
        return this;
    }
}
