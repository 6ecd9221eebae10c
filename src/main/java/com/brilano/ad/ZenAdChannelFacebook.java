/*
 * Sets up the Facebook interstitial channel on ZenAdChannelBase, passing the slot name, the
 * Facebook channel name and the loadOnce setting to the base. Each insertInterstitialController
 * call wraps one placement in a FacebookInterstitialViewController and registers it with the
 * base's manager at the given priority.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.FacebookInterstitialViewController;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

public class ZenAdChannelFacebook extends ZenAdChannelBase {

    /**
     * The no-argument form uses an empty slot name and loadOnce false.
     */
    public ZenAdChannelFacebook() {
        super("", ZenConstants.getAdChannelNameFacebook(), false);
    }
    public ZenAdChannelFacebook(String slotName, boolean loadOnce) {
        super(slotName, ZenConstants.getAdChannelNameFacebook(), loadOnce);
    }

    /**
     * The controller gets the base's view manager and m_loadOnce, so it follows the channel's
     * settings. delayToNextCache and tryCacheTimes are passed on unchanged after being logged.
     */
    public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes,
                                             int priority) {
        ZenLog.print(getChannelName(), "facebook placement [" + adUnitId + "] (delayToNextCache [" + delayToNextCache +
                "], tryCacheTimes [" + tryCacheTimes + "]) with the priority "
                + priority + " is inserted.");
        final FacebookInterstitialViewController controller =
                new FacebookInterstitialViewController(context, adUnitId, delayToNextCache, tryCacheTimes,
                super.getInterstitialViewManager(), m_loadOnce);
        super.insertInterstitialViewManager(controller, priority);
    }

    /**
     * Supplies the Facebook-specific invalid placement id from ZenConstants.
     */
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidFacebookPlacementId();
    }

    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameFacebook());
    }
}
