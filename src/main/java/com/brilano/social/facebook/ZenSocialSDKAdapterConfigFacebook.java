package com.brilano.social.facebook;

import com.brilano.social.ZenSocialSDKAdapterConfig;

/**
 * Config for ZenSocialSDKFacebook; the game sets nothing in it.
 */
public class ZenSocialSDKAdapterConfigFacebook extends ZenSocialSDKAdapterConfig {
}
