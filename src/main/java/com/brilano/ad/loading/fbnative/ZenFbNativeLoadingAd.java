/*
 * Shows a full-screen popup while the game loads and, if asked, loads a Facebook native ad to fill
 * it. The constructor starts the ad load, builds the popup and starts a countdown that re-arms
 * itself on the UI thread every 100 ms. The ad listener marks the ad loaded and fills in the ad
 * views; the game calls onLoadingDone to reveal the skip button and clamp the remaining time to
 * 2–3 seconds. When the count has run out and the game is loaded, onFinish informs the native
 * side, destroys the ad, dismisses the popup and asks ZenAdManager to drop this instance;
 * onOrientationChanged rebuilds the popup and refills the ad.
 */
package com.brilano.ad.loading.fbnative;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brilano.ad.ZenAdManager;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenSDK;
import com.brilano.zensdk.ZenUtils;

import java.io.IOException;
import java.io.InputStream;

public class ZenFbNativeLoadingAd
{
    /**
     * Bridges NativeAd callbacks to this instance; only a successful load has an effect, and
     * errors, clicks and impressions are ignored.
     */
    class FbNativeLoadingAdListener implements AdListener
    {
        @Override
        public void onError(Ad ad, AdError adError)
        {}

        @Override
        public void onAdLoaded(Ad ad)
        {
            // A load that completes after onFinish is ignored, so no views are filled for an ad
            // that onFinish has already destroyed.
            if (m_finished == false)
            {
                setAdLoaded();
                ZenFbNativeLoadingAd.this.showNativeAd();
            }
        }

        @Override
        public void onAdClicked(Ad ad)
        {}

        @Override
        public void onLoggingImpression(Ad ad)
        {}
    }

    private NativeAd m_nativeAd;

    private Activity m_activity;
    private PopupWindow m_window;
    private String m_placementId;
    private String m_skipText;

    /**
     * Holds the total shown time, taken in seconds by the constructor and kept here in
     * milliseconds.
     */
    private int m_duration; // ms
    /**
     * Counts down by COUNT_DOWN_INTERVAL on each tick, and adjustCountDownTime may reset it.
     */
    private int m_millisUntilFinished; // ms

    private boolean m_needLoadAd;
    /**
     * Together with m_gameLoaded, gates the skip button, the skip text and the end of the
     * countdown.
     */
    private boolean m_adLoaded;
    private boolean m_gameLoaded;
    private boolean m_finished;

    private ImageButton m_skipImageButton;
    private TextView m_skipButtonText;

    /**
     * Stops showNativeAd from filling the same layout twice, and is cleared whenever the layout is
     * torn down so that a rebuilt popup can be filled again.
     */
    private boolean m_haveNativeAdUiElementsBeenSet;
    private LinearLayout m_adPlaceholderLayout;
    private LinearLayout m_adLayout;
    private LinearLayout m_fbNativeAdChoicesLayout;
    private MediaView m_fbNativeAdView;
    private TextView m_fbNativeAdTitleText;
    private TextView m_fbNativeAdBodyText;
    private TextView m_fbNativeAdSocialContextText;
    private TextView m_fbNativeAdCallToActionButtonText;
    private ImageButton m_fbNativeAdCallToActionImageButton;
    private ProgressBar m_fbnativeGameLoadingHint;

    /**
     * Names a path inside the app's assets, which getBitmap opens through AssetManager.
     */
    final String AD_PLACEHOLDER_IMAGE = "native/fbnl_ad_placeholder.jpg";
    final String BACKGROUND_IMAGE_LAND = "native/fbnl_background_land.jpg";
    final String BACKGROUND_IMAGE_PORT = "native/fbnl_background_port.jpg";
    final String LOGO_BACKGROUND_LAND = "native/fbnl_logo_background_land.png";
    final String LOGO_BACKGROUND_PORT = "native/fbnl_logo_background_port.png";
    final String GAME_LOGO_IMAGE = "native/fbnl_game_logo.png";

    final String INSTALL_BUTTON_IMAGE = "native/fbnl_install_button.png";
    final String SKIP_BUTTON_IMAGE = "native/fbnl_skip_button.png";

    final int MSEC_PER_SEC = 1000;
    final int COUNT_DOWN_INTERVAL = 100;

    /**
     * duration is in seconds. The ad load starts before the popup exists, so a load that finishes
     * early finds m_window null in showNativeAd and shows nothing; onOrientationChanged refills
     * the views only after m_adLoaded is set.
     */
    public ZenFbNativeLoadingAd(Activity activity, String placementId, String skipText, int duration, boolean needLoadAd)
    {
        m_nativeAd = null;
        m_activity = null;
        m_window = null;
        m_placementId = null;
        m_skipText = null;
        m_duration = 0;
        m_millisUntilFinished = 0;
        m_needLoadAd = false;
        m_adLoaded = false;
        m_gameLoaded = false;
        m_finished = false;
        m_skipImageButton = null;
        m_skipButtonText = null;
        m_haveNativeAdUiElementsBeenSet = false;
        m_adPlaceholderLayout = null;
        m_adLayout = null;
        m_fbNativeAdChoicesLayout = null;
        m_fbNativeAdView = null;
        m_fbNativeAdTitleText = null;
        m_fbNativeAdBodyText = null;
        m_fbNativeAdSocialContextText = null;
        m_fbNativeAdCallToActionButtonText = null;
        m_fbNativeAdCallToActionImageButton = null;
        m_fbnativeGameLoadingHint = null;

        m_activity = activity;
        m_placementId = placementId;
        m_skipText = skipText;
        // For example, a duration of 5 gives 5000 ms, which the countdown covers in 50 ticks of
        // 100 ms.
        m_duration = duration * MSEC_PER_SEC;
        m_millisUntilFinished = m_duration;
        m_needLoadAd = needLoadAd;

        if (m_needLoadAd == true)
            startLoadAd();

        showLoadingView();
        startCountDown();
    }

    public synchronized void setAdLoaded()
    {
        m_adLoaded = true;
    }

    private void startLoadAd()
    {
        m_nativeAd = new NativeAd(m_activity, m_placementId);
        m_nativeAd.setAdListener(new FbNativeLoadingAdListener());
        m_nativeAd.loadAd();
    }

    private void showLoadingView()
    {
        createLoadingView();
    }

    private void startCountDown()
    {
        countDown();
    }

    /**
     * Positive counts tick and step down by 100 ms. At zero or below, the count holds and polls
     * every 100 ms until the game has loaded, then finishes. A zero count still ticks, but a
     * negative one does not.
     */
    private void countDown()
    {
        if (m_millisUntilFinished < 0)
        {
            if (m_gameLoaded == true)
                onFinish();
            else
                countDownImpl();
        }
        else if (m_millisUntilFinished == 0)
        {
            onTick();
            if (m_gameLoaded == true)
                onFinish();
            else
                countDownImpl();
        }
        else
        {
            onTick();
            // With a start that is a multiple of 100, the count lands exactly on zero and then
            // takes the zero branch.
            m_millisUntilFinished = m_millisUntilFinished - COUNT_DOWN_INTERVAL;
            countDownImpl();
        }
    }

    private void countDownImpl()
    {
        // Each pass schedules just the next one, so one chain of callbacks runs until onFinish
        // stops re-arming it.
        ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                countDown();
            }
        }, COUNT_DOWN_INTERVAL);
    }

    private void onTick()
    {
        // The skip label stays unset until both the ad and the game have loaded, which is also
        // when showSkipButton has run.
        if (m_adLoaded == true && m_gameLoaded == true)
        {
            // The seconds are truncated by integer division, so 2900 ms shows as 2 and 900 ms
            // shows as 0.
            m_skipButtonText.setText(m_skipText + " " + (m_millisUntilFinished / MSEC_PER_SEC));
        }
    }

    private void onFinish()
    {
        // This flag stops the listener from showing the ad after this point.
        m_finished = true;
        informFbNativeLoadingAdDone();
        // The loading ad ends here, skipped or not, so its native ad is released.
        if (m_nativeAd != null)
            m_nativeAd.destroy();
        // The popup can be missing if building it threw, and then there are no views to release.
        if (m_window != null)
        {
            unsetViewElements();
            ZenAdManager.getInstance().destroyFbNativeLoadingAd();
        }
    }

    private void showNativeAd()
    {
        // The ad can finish loading before the popup is built, or while it is being rebuilt, and
        // then this call does nothing.
        if (m_window == null)
            return;
        if (m_skipImageButton == null || m_skipButtonText == null || m_adPlaceholderLayout == null || m_adLayout == null)
            return;
        if (m_haveNativeAdUiElementsBeenSet == true)
            return;

        // The flag is set before the work, so a failure partway through is not retried on this
        // layout.
        m_haveNativeAdUiElementsBeenSet = true;

        try
        {
            // If the game finished loading first, onLoadingDone skipped the skip button because
            // the ad was not loaded yet, so it is shown here.
            if (m_gameLoaded == true)
                showSkipButton();

            AdChoicesView adChoicesView = new AdChoicesView(m_activity, m_nativeAd, true);
            m_fbNativeAdChoicesLayout.addView(adChoicesView, 0);

            // The placeholder goes INVISIBLE rather than GONE, so the layout keeps its space.
            m_adPlaceholderLayout.setVisibility(View.INVISIBLE);
            m_adLayout.setVisibility(View.VISIBLE);

            m_fbNativeAdView.setNativeAd(m_nativeAd);
            m_fbNativeAdTitleText.setText(m_nativeAd.getAdTitle());
            m_fbNativeAdBodyText.setText(m_nativeAd.getAdBody());
            m_fbNativeAdSocialContextText.setText(m_nativeAd.getAdSocialContext());
            m_fbNativeAdCallToActionButtonText.setText(m_nativeAd.getAdCallToAction());
            // This line can throw IOException if the asset cannot be opened; the views set above
            // keep their ad content.
            setImageButton(m_fbNativeAdCallToActionImageButton, INSTALL_BUTTON_IMAGE);

            // Only the call-to-action button is registered, so clicks elsewhere in the popup do
            // not go to the ad.
            m_nativeAd.registerViewForInteraction(m_fbNativeAdCallToActionImageButton);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void onLoadingDone()
    {
        // This is set before the check, so if the ad loads later, showNativeAd sees it and shows
        // the skip button then.
        m_gameLoaded = true;
        if (m_adLoaded == true)
        {
            try
            {
                showSkipButton();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the skip button is pressed; m_window stays set and the countdown keeps running, so
     * a later onFinish still releases the views and the instance.
     */
    private void closeSelf()
    {
        informFbNativeLoadingAdDone();
        m_window.dismiss();
    }

    private void showSkipButton() throws IOException
    {
        // Hides the loading progress bar, which createLoadingView sets last, after the popup is
        // shown.
        m_fbnativeGameLoadingHint.setVisibility(View.INVISIBLE);

        setImageButton(m_skipImageButton, SKIP_BUTTON_IMAGE);
        m_skipImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeSelf();
            }
        });

        // The skip button shortens or lengthens the remaining display to a fixed window.
        adjustCountDownTime();
    }

    /**
     * Clamps the remaining time to 2000–3000 ms. For example, 4500 becomes 3000, 1200 or 0 becomes
     * 2000, and 2500 is left as is. A count that already reached zero therefore starts ticking
     * again.
     */
    private void adjustCountDownTime()
    {
        if (m_millisUntilFinished > 3000)
        {
            m_millisUntilFinished = 3000;
        }

        if (m_millisUntilFinished < 2000)
        {
            m_millisUntilFinished = 2000;
        }
    }

    public void onOrientationChanged()
    {
        // Rebuilding the popup dismisses the old window and resets the ad-filled flag, so the ad
        // is drawn again into the new views.
        createLoadingView();
        if (m_adLoaded == true)
            showNativeAd();
    }

    private void createLoadingView()
    {
        // Dismisses the previous popup and clears its view references before new ones are
        // inflated.
        if (m_window != null)
            unsetViewElements();

        try
        {
            LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.fbnative_loading_ad, (ViewGroup) m_activity.findViewById(R.id.fbnative_loading_ad));
            ZenUtils.setViewSystemUiVisibility(layout);

            LinearLayout portBackground = (LinearLayout) layout.findViewById(R.id.fbnative_loading_ad_background_port);
            LinearLayout landBackground = (LinearLayout) layout.findViewById(R.id.fbnative_loading_ad_background_land);
            // The background helpers skip null views, so a layout that has only one of the two
            // orientation backgrounds still works.
            setLinearLayoutBackground(portBackground, BACKGROUND_IMAGE_PORT);
            setLinearLayoutBackground(landBackground, BACKGROUND_IMAGE_LAND);

            m_skipImageButton = (ImageButton) layout.findViewById(R.id.fbnative_skip_imagebutton);
            m_skipButtonText = (TextView) layout.findViewById(R.id.fbnative_skip_button_text);

            m_adPlaceholderLayout = (LinearLayout) layout.findViewById(R.id.fbnative_adplcaeholder);
            m_adLayout = (LinearLayout) layout.findViewById(R.id.fbnative_ad);
            // Every new layout starts on the placeholder until showNativeAd swaps in the ad.
            m_adPlaceholderLayout.setVisibility(View.VISIBLE);
            m_adLayout.setVisibility(View.INVISIBLE);

            ImageView adPlaceholderImage = (ImageView) layout.findViewById(R.id.fbnative_adplcaeholder_image);
            setImageView(adPlaceholderImage, AD_PLACEHOLDER_IMAGE);

            m_fbNativeAdChoicesLayout = (LinearLayout) layout.findViewById(R.id.fbnative_ad_choices_view);
            m_fbNativeAdView = (MediaView) layout.findViewById(R.id.fbnative_ad_view);
            m_fbNativeAdTitleText = (TextView) layout.findViewById(R.id.fbnative_ad_title_label);
            m_fbNativeAdBodyText = (TextView) layout.findViewById(R.id.fbnative_ad_body_label);
            m_fbNativeAdSocialContextText = (TextView) layout.findViewById(R.id.fbnative_ad_social_context_label);
            m_fbNativeAdCallToActionButtonText = (TextView) layout.findViewById(R.id.fbnative_ad_call_to_action_button_text);
            m_fbNativeAdCallToActionImageButton = (ImageButton) layout.findViewById(R.id.fbnative_ad_call_to_action_button);

            ImageView gameLogoBackgroundImagePort = (ImageView) layout.findViewById(R.id.fbnative_gamelogo_background_image_port);
            setImageView(gameLogoBackgroundImagePort, LOGO_BACKGROUND_PORT);

            ImageView gameLogoBackgroundImageLand = (ImageView) layout.findViewById(R.id.fbnative_gamelogo_background_image_land);
            setImageView(gameLogoBackgroundImageLand, LOGO_BACKGROUND_LAND);

            ImageView gameLogoImage = (ImageView) layout.findViewById(R.id.fbnative_gamelogo_image);
            setImageView(gameLogoImage, GAME_LOGO_IMAGE);

            // The popup is focusable and fills the parent in both directions, so it covers the
            // activity and takes input.
            m_window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            m_window.showAtLocation(layout, Gravity.CENTER, 0, 0);

            // These flags go on the activity's own window, not on the popup, and nothing here
            // clears them.
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            m_activity.getWindow().addFlags(flag);

            m_fbnativeGameLoadingHint = (ProgressBar) layout.findViewById(R.id.fbnative_game_loading_hint);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The stream is closed even if decoding throws; BitmapFactory.decodeStream returns null for
     * data it cannot decode.
     */
    private Bitmap getBitmap(String imageName) throws IOException
    {
        AssetManager assetManager = m_activity.getAssets();
        InputStream inputStream = assetManager.open(imageName);
        try
        {
            return BitmapFactory.decodeStream(inputStream);
        }
        finally
        {
            inputStream.close();
        }
    }

    private void setImageButton(ImageButton imageButton, String imageName) throws IOException
    {
        // Unlike the other two helpers, this one does not check for a null view.
        Drawable drawable = new BitmapDrawable(m_activity.getResources(), getBitmap(imageName));
        imageButton.setImageDrawable(drawable);
    }

    /**
     * setBackgroundDrawable is the older View API, which is why the deprecation warning is
     * suppressed.
     */
    @SuppressWarnings("deprecation")
    private void setLinearLayoutBackground(LinearLayout layout, String bgImageName) throws IOException
    {
        if (layout != null)
        {
            Drawable drawable = new BitmapDrawable(m_activity.getResources(), getBitmap(bgImageName));
            layout.setBackgroundDrawable(drawable);
        }
    }

    private void setImageView(ImageView imageView, String imageName) throws IOException
    {
        if (imageView != null)
        {
            imageView.setImageBitmap(getBitmap(imageName));
        }
    }

    private void unsetViewElements()
    {
        // Views are dropped so that the next createLoadingView or onFinish starts from a clean
        // state.
        m_window.dismiss();
        m_window = null;
        m_haveNativeAdUiElementsBeenSet = false;
        m_skipImageButton = null;
        m_skipButtonText = null;
        m_adPlaceholderLayout = null;
        m_adLayout = null;
        m_fbNativeAdChoicesLayout = null;
        m_fbNativeAdView = null;
        m_fbNativeAdTitleText = null;
        m_fbNativeAdBodyText = null;
        m_fbNativeAdSocialContextText = null;
        m_fbNativeAdCallToActionButtonText = null;
        m_fbNativeAdCallToActionImageButton = null;
    }

    /**
     * This is implemented in native code; it is called both on skip and on finish.
     */
    private static native void informFbNativeLoadingAdDone();
}
