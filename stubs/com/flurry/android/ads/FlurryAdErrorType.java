// Stand-in for the Flurry ads SDK's FlurryAdErrorType: the stage at which an ad failed.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    /**
     * Only FETCH here; the real enum also has RENDER and CLICK.
     */
    FETCH
}
