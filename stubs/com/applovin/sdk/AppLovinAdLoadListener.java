// Stand-in for the AppLovin SDK's AppLovinAdLoadListener: hears how a preload ended.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
