// Stand-in for the Millennial Media SDK's AppInfo: the app's site id, which the stand-in ads don't need.
package com.millennialmedia;

public class AppInfo {
    public AppInfo() {
    }

    public AppInfo setSiteId(String siteId) {
        return this;
    }
}
