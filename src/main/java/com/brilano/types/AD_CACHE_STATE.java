package com.brilano.types;

/**
 * Tracks caching progress for one ad id; the comments below give the meaning of each state.
 */
public enum AD_CACHE_STATE {
    // initial, not caching now.
    AD_CACHE_STATE_INITIAL,

    // caching, there is caching thread for the ad id now.
    AD_CACHE_STATE_CACHING,

    // caching succeeded, we need check the state before load the ad.
    AD_CACHE_STATE_SUCCEEDED,
}
