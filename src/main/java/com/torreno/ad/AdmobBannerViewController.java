/*
 * Wraps one AdMob banner view that the game can show or hide, place at the top or the bottom of
 * the activity, and move on rotation. The constructor builds the view and starts loading it at
 * once. SDK callbacks record the load result, and a success is passed to the owning
 * AdMobBannerViewManager. Showing always goes through setPosition, which attaches the view to the
 * activity content. Hiding always goes through hideBannerImplementation, which detaches it.
 * m_bannerAdShowing records what the game asked for, not whether the view is attached; rotation
 * and position changes use it to decide whether to attach the view again.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.brilano.ad.AdMobBannerViewManager;
import com.brilano.zensdk.ZenLog;

public class AdmobBannerViewController extends AdListener {
    private static String TAG = "adchannel_admob";
    private boolean m_bannerAdShowing = false;
    /**
     * Load result of the banner: INITIAL until the first SDK callback, after which each callback
     * overwrites it.
     */
    private enum BANNER_CACHE_STATE
    {
        BANNER_CACHE_STATE_INITIAL,
        BANNER_CACHE_STATE_SUCCEEDED,
        BANNER_CACHE_STATE_FAILED
    }
    private BANNER_CACHE_STATE m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_INITIAL;
    private AdView m_bannerView = null;
    private Activity m_activity = null;
    private Context m_context = null;
    private String m_admobUnitId = null;
    private AdMobBannerViewManager m_admobBannerViewManager = null;
    // 0 = bottom, 1 = top
    private int m_bannerPos = 0;

    /**
     * The view is built and starts loading here, so cacheSucceeded may become true before
     * showBannerAd is ever called.
     */
    public AdmobBannerViewController(Activity activity, String admobUnitId, AdMobBannerViewManager admobBannerViewManager) {
        this.m_admobUnitId = admobUnitId;
        this.m_admobBannerViewManager = admobBannerViewManager;
        this.m_activity = activity;
        m_context = activity;
        this.m_bannerView = new AdView(m_context);
        this.m_bannerView.setAdListener(this);
        // The size is a fixed 320x42 in dp, not one of the standard AdSize constants; setPosition
        // converts the height to pixels for the current screen.
        this.m_bannerView.setAdSize(new AdSize(320, 42));
        this.m_bannerView.setAdUnitId(admobUnitId);
        this.m_bannerView.setBackgroundColor(Color.TRANSPARENT);
        this.loadBannerAd();
    }

    /**
     * Both this and cacheFailed return false while the first load is still pending.
     */
    public boolean cacheSucceeded() {
        boolean succeeded = false;
        if (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED) {
            succeeded = true;
        }
        return succeeded;
    }

    public boolean cacheFailed() {
        boolean failed = false;
        if (m_bannerCacheState == BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED) {
            failed = true;
        }
        return failed;
    }

    public void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("518CC31D3475CC11F4DC27A821B3C953")
            .build();
        // An exception from loadAd is printed and dropped, so the cache state stays as it was and
        // no callback follows.
        try {
            this.m_bannerView.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decides from the manager's flags and the current orientation alone; the arguments passed to
     * showBannerAd play no part in it.
     */
    private boolean willShowBannerAd() {
        boolean landscape = this.isLandscape();
        boolean landscapeBannerAdSupported = this.m_admobBannerViewManager.getLandscapeSupported();
        boolean portraitBannerAdSupported = this.m_admobBannerViewManager.getPortraitSupported();
        return ((landscape && landscapeBannerAdSupported) || (!landscape && portraitBannerAdSupported));
    }

    /**
     * The two arguments are only logged. The flag is set even when the current orientation is not
     * supported, so a later rotation to a supported one shows the banner. A second call while
     * showing returns early, so the view is never added twice.
     */
    public void showBannerAd(boolean landscapeBannerAdSupported, boolean portraitBannerAdSupported) {
        ZenLog.print(TAG, "[" + m_admobUnitId + "] showBannerAd(landscapeBannerAdSupported: " + landscapeBannerAdSupported + ", portraitBannerAdSupported: " + portraitBannerAdSupported + ") is called.");
        if (this.m_bannerAdShowing) {
            return;
        }
        this.m_bannerAdShowing = true;
        if (this.willShowBannerAd()) {
            ZenLog.print(TAG, "[" + m_admobUnitId + "] " + "the banner ad will be shown");
            this.setPosition(false);
            this.m_bannerView.setVisibility(View.VISIBLE);
        }
    }
    
    public void hideBannerAd() {
        this.m_bannerAdShowing = false;
        ZenLog.print(TAG, "[" + m_admobUnitId + "]" + " the banner ad will be hidden");
        this.hideBannerImplementation();
    }

    /**
     * Repositions only on a real change: a showing banner is detached and added again at the new
     * position, as onOrientationChanged does; a banner that isn't showing only keeps the position
     * for its next show.
     */
    public void setBannerPosition(int bannerPos) {
        if (this.m_bannerPos != bannerPos) {
            this.m_bannerPos = bannerPos;
            if (this.m_bannerAdShowing && this.willShowBannerAd()) {
                this.hideBannerImplementation();
                this.setPosition(false);
                this.m_bannerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The view is always detached first, then added again only if the new orientation is
     * supported. true tells setPosition to swap the decor dimensions.
     */
    public void onOrientationChanged() {
        ZenLog.print(TAG, "[" + m_admobUnitId + " the banner ad will adjust according to the fact that device orientation has changed");
        if (this.m_bannerAdShowing) {
            this.hideBannerImplementation();
            if (this.willShowBannerAd()) {
                this.setPosition(true);
                this.m_bannerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * ORIENTATION_PORTRAIT, SQUARE and UNDEFINED all count as not landscape.
     */
    private boolean isLandscape() {
        boolean landscape = false;
        Configuration config = m_context.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
        return landscape;
    }

    private void setPosition(boolean bOrientationChanged) {
        // The keep-screen-on flag is added again on each show and reposition, and nothing here
        // clears it.
        m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Rect displayRect = this.getDisplaySize();
        // After an orientation change the decor view still reports the old dimensions, so swap them
        int bannerWidth = (bOrientationChanged ? displayRect.height() : displayRect.width());

        // For a bottom banner, say a 1080x1920 decor view and a 42dp banner at density 3 (126 px):
        // width 1080, height 1920*2-126 = 3714 px. After a rotation the two sides are swapped
        // first, giving width 1920 and height 1080*2-126 = 2034.
        int layoutHeight = (bOrientationChanged ? displayRect.width() : displayRect.height()) * 2 - m_bannerView.getAdSize().getHeightInPixels(m_activity);
        if (m_bannerPos == 1) {
            // A top banner takes only its own pixel height, 126 in the same example.
            layoutHeight = m_bannerView.getAdSize().getHeightInPixels(m_activity);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            bannerWidth,
            layoutHeight
            );
        if (m_bannerPos == 1) {
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        // addContentView needs a view with no parent, which is why every path calls
        // hideBannerImplementation before it or guards with m_bannerAdShowing.
        m_activity.addContentView(m_bannerView, layoutParams);
    }


    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The array index is the error code, so 3 maps to ERROR_CODE_NO_FILL; any code outside
        // 0..3 stays UNKNOWN ERROR.
        String[] failedReason = {
            "ERROR_CODE_INTERNAL_ERROR",
            "ERROR_CODE_INVALID_REQUEST",
            "ERROR_CODE_NETWORK_ERROR",
            "ERROR_CODE_NO_FILL"
        };
        String errorDescription = "UNKNOWN ERROR";
        if (errorCode >= 0 && errorCode < failedReason.length) {
            errorDescription = failedReason[errorCode];
        }
        ZenLog.print(TAG, "[" + m_admobUnitId + "]the banner ad is failed to load (error: " + errorDescription + ")");
        // Only the state changes; the manager is not told about failures, and nothing here
        // retries.
        m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_FAILED;
    }

    @Override
    public void onAdLoaded() {
        ZenLog.print(TAG, "[" + m_admobUnitId + "] the banner ad is loaded");
        this.m_bannerCacheState = BANNER_CACHE_STATE.BANNER_CACHE_STATE_SUCCEEDED;
        // The manager learns of every successful load, keyed by this unit id.
        m_admobBannerViewManager.onCacheSucceeded(this.m_admobUnitId);
    }

    public String getAdmobUnitId() {
        return m_admobUnitId;
    }

    /**
     * Uses the decor view's laid-out size, which is 0x0 before the first layout pass.
     */
    private Rect getDisplaySize() {
        int screenWidth = m_activity.getWindow().getDecorView().getWidth();
        int screenHeight = m_activity.getWindow().getDecorView().getHeight();
        return new Rect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Leaves the view in place with no further change when it has no parent, so hideBannerAd can
     * be called when nothing is shown.
     */
    private void hideBannerImplementation() {
        m_bannerView.setVisibility(View.GONE);
        ViewGroup parentView = (ViewGroup)(m_bannerView.getParent());
        if (parentView != null) {
            parentView.removeView(m_bannerView);
        }
    }
}
