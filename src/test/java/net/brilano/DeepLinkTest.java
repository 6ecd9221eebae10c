/*
 * Verifies that a VIEW intent's deep link reaches both the ZenSDKJNIBridge and ZNativeUtil
 * getters, whether the link launches the activity or arrives at one that is already running.
 */
package net.brilano;

import android.content.Intent;
import android.net.Uri;

import com.brilano.zensdk.ZenSDKJNIBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Test
    public void aDeepLinkThatOpensTheAppReachesBothBridges() {
        Game.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://daily/challenge?day=3")));
        assertEquals("daily/challenge", ZenSDKJNIBridge.GetDeepLinkURL());
        assertEquals("daily/challenge", ZNativeUtil.getDeepLinkUrl());
    }

    @Test
    public void aDeepLinkToTheRunningAppReachesBothBridges() {
        // The launch uses a plain MAIN intent, so the link arrives only through the new intent
        // below.
        ActivityController<SolitaireJS> game = Game.launch();
        // Android pauses the activity, delivers the new intent, then resumes it.
        game.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://shop/coins"))).resume();
        assertEquals("shop/coins", ZenSDKJNIBridge.GetDeepLinkURL());
        assertEquals("shop/coins", ZNativeUtil.getDeepLinkUrl());
    }
}
