// Stand-in for the AppLovin SDK's AppLovinAd: the ad a listener callback is about.
package com.applovin.sdk;

public interface AppLovinAd {
}
