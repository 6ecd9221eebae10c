package com.torreno.ad;

import android.view.View;
import android.widget.TextView;

import com.brilano.ad.ChartboostAdMobInterEvent;
import com.brilano.ad.FacebookNativeAdView;
import com.brilano.ad.OneFacebookNativeAdView;
import com.brilano.ad.banner.fbnative.FbNativeAdmobCustomBanner;
import com.brilano.thirdparty.R;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import net.brilano.Game;
import net.brilano.SolitaireJS;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The AdMob SDK's part is played here: it hands each custom event a listener, asks it to load, then to show. */
@RunWith(RobolectricTestRunner.class)
public class AdmobCustomEventTest {
    /** What AdMob hears from a custom event. */
    static class AdMob implements CustomEventInterstitialListener, CustomEventBannerListener {
        final List<String> heard = new ArrayList<>();
        View banner;
        public void onReceivedAd() { heard.add("received"); }
        public void onFailedToReceiveAd() { heard.add("failed"); }
        public void onPresentScreen() { heard.add("present"); }
        public void onDismissScreen() { heard.add("dismiss"); }
        public void onLeaveApplication() { heard.add("leave"); }
        public void onAdLoaded(View view) { banner = view; heard.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { heard.add("failed " + errorCode); }
        public void onAdClicked() { heard.add("clicked"); }
        public void onAdOpened() { heard.add("opened"); }
        public void onAdLeftApplication() { heard.add("left"); }
        public void onAdClosed() { heard.add("closed"); }
    }

    static AdMob loadAndShow(CustomEventInterstitial event, String serverParameter) {
        AdMob admob = new AdMob();
        event.requestInterstitialAd(admob, SolitaireJS.app, "label", serverParameter, null, null);
        Game.idle();
        assertEquals(List.of("received"), admob.heard);
        event.showInterstitial();
        Game.idle();
        return admob;
    }

    @Test
    public void chartboostEventLoadsAndShowsThroughTheChartboostChannel() {
        Game.launch();
        AdMob admob = loadAndShow(new ChartboostAdMobInterEvent(), null);
        assertEquals(List.of("received", "present", "dismiss"), admob.heard);
    }

    @Test
    public void flurryEventLoadsAndShows() {
        Game.launch();
        // A failed fetch lets the next request fetch again.
        FlurryAdInterstitial.failingFetches.add("flurry-space");
        FlurryAdmobCustomEventInterstitial event = new FlurryAdmobCustomEventInterstitial();
        AdMob failed = new AdMob();
        event.requestInterstitialAd(failed, SolitaireJS.app, "label", "flurry-space", null, null);
        Game.idle();
        assertEquals(List.of("failed"), failed.heard);
        AdMob admob = loadAndShow(event, "flurry-space");
        assertEquals(List.of("received", "present", "dismiss"), admob.heard);
    }

    @Test
    public void facebookNativeEventShowsOnePlacementAlone() {
        Game.launch();
        AdMob admob = loadAndShow(new FacebookNativeAdmobCustomEventInterstitial(), "p1");
        assertEquals(List.of("received", "present"), admob.heard);
        Game.closeStarted(OneFacebookNativeAdView.class, R.id.native_ad_close_button, "Title of p1", R.id.native_ad_title);
        assertEquals(List.of("received", "present", "dismiss"), admob.heard);
    }

    @Test
    public void facebookNativeEventShowsTwoPlacementsOnceBothLoaded() {
        Game.launch();
        AdMob admob = loadAndShow(new FacebookNativeAdmobCustomEventInterstitial(), "p1: p2");
        Game.closeStarted(FacebookNativeAdView.class, R.id.close_button, "Title of p2", R.id.bottom_ad_title_label);
        assertEquals(List.of("received", "present", "dismiss"), admob.heard);
    }

    @Test
    public void fbNativeBannerLoadsItsViewAndReportsAClickAsLeaveThenClose() {
        Game.launch();
        AdMob admob = new AdMob();
        FbNativeAdmobCustomBanner event = new FbNativeAdmobCustomBanner();
        event.requestBannerAd(SolitaireJS.app, admob, "banner-placement", new AdSize(320, 50), null, null);
        Game.idle();
        assertEquals(List.of("loaded"), admob.heard);
        assertEquals("Title of banner-placement",
                ((TextView) admob.banner.findViewById(R.id.fbnative_banner_title_label)).getText().toString());
        admob.banner.performClick();
        event.onResume();
        assertEquals(List.of("loaded", "clicked", "opened", "left", "closed"), admob.heard);
    }
}
