package com.brilano.social;

/**
 * Base of the per-SDK configs passed to ZenSocialSDKAdapter.init.
 */
public class ZenSocialSDKAdapterConfig {
}
