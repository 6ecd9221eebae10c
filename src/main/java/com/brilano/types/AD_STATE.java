package com.brilano.types;

/**
 * Lifecycle of a single ad, running initial, loading, ready, showing, and back to initial after
 * the close event.
 */
public enum AD_STATE {
    // initial, the ad is not loaded at all.
    AD_STATE_INITIAL,

    // loading, the ad is not prepared yet.
    AD_STATE_LOADING,

    // ready, the ad is ready for showing.
    AD_STATE_READY,

    // showing, the ad is showing, after the close event, the ad will turn to AD_STATE_INITIAL
    // state which means the ad needs reloading.
    AD_STATE_SHOWING,
}
