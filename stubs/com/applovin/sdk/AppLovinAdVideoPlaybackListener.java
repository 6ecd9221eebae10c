// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener: hears when a video starts and ends.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
