/*
 * Declares how a banner ad unit is added and placed by a gravity value.
 */
package com.torreno.ad;

import android.app.Activity;

public interface ZenInsertBannerControllerProtocol {

    void insertBannerController(Activity activity, String adUnitId, int gravity);

}
