package com.brilano.ad;

import android.app.Activity;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDKJNIBridge;

import nativelayer.NativeCalls;

import net.brilano.Game;


import static net.brilano.Game.bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static nativelayer.NativeValues.AD_CHANNEL_FACEBOOK_NATIVE;
import static nativelayer.NativeValues.AD_CHANNEL_ONE_FACEBOOK_NATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FacebookNativeAdTest {

    /** Builds the ad activity the channel started, as Android would. */
    static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        ActivityController<T> view = Robolectric.buildActivity(cls,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Game.idle();
        return view;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean loaded(String channelAndUnit) {
        return NativeCalls.log().toString().contains("nativeLoadAdSucceeded(" + channelAndUnit + ", ");
    }

    @Test
    public void oneFacebookNativeAdShowsAloneAndClosingReportsSuccess() throws Exception {
        Game.launch();
        bridge("initOneFacebookNativeAd", "placement-1", 5);
        bridge("LoadAD");
        assertTrue(loaded("adchannel_one_facebook_native, placement-1"));
        NativeCalls.clear();

        ZenSDKJNIBridge.ShowAdByChannel(AD_CHANNEL_ONE_FACEBOOK_NATIVE, 7);
        Game.idle();
        ActivityController<OneFacebookNativeAdView> view = started(OneFacebookNativeAdView.class);
        assertEquals("Title of placement-1", text(view.get(), R.id.native_ad_title));
        view.get().findViewById(R.id.native_ad_close_button).performClick();
        assertTrue(view.get().isFinishing());
        view.pause().stop().destroy();

        assertEquals("[native] onAdFinished(adchannel_one_facebook_native, 7, 0)", Game.heard("onAdFinished"));
        assertEquals("[native] nativeShowAdSucceeded(adchannel_one_facebook_native, 7, placement-1, null)",
                Game.heard("nativeShowAdSucceeded"));
        // The shown placement loads its next ad.
        assertTrue(loaded("adchannel_one_facebook_native, placement-1"));
    }

    @Test
    public void facebookNativeAdsShowTwoPlacementsAndClosingReportsSuccess() throws Exception {
        Game.launch();
        bridge("initFacebookNativeAd", new String[]{"pb", "pa"}, 3, 2, 5);
        bridge("LoadAD");
        assertTrue(loaded("adchannel_facebook_native, pa") && loaded("adchannel_facebook_native, pb"));
        NativeCalls.clear();

        ZenSDKJNIBridge.ShowAdByChannel(AD_CHANNEL_FACEBOOK_NATIVE, 8);
        Game.idle();
        ActivityController<FacebookNativeAdView> view = started(FacebookNativeAdView.class);
        // The placements are shown in sorted order.
        assertEquals("Title of pa", text(view.get(), R.id.top_ad_title_label));
        assertEquals("Title of pb", text(view.get(), R.id.bottom_ad_title_label));
        view.get().findViewById(R.id.close_button).performClick();
        assertTrue(view.get().isFinishing());
        view.pause().stop().destroy();

        assertEquals("[native] onAdFinished(adchannel_facebook_native, 8, 0)", Game.heard("onAdFinished"));
        assertEquals(2, NativeCalls.calls("nativeShowAdSucceeded").size());
    }
}
