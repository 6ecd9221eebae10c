/*
 * Full-screen activity that shows one or two Facebook native ads supplied through a static
 * listener. The listener must be set with setListener before the activity starts. Both onCreate
 * and onConfigurationChanged call displayNativeAd, which reads the ad list and reports a show for
 * each ad once. It then fills the top slot from the first ad and the bottom slot from the second,
 * hiding the bottom slot when there is only one ad. The close button finishes the activity, and
 * onDestroy destroys each entry's listener, tells the view listener the view closed, clears its
 * flag and drops the static reference.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;

public class FacebookNativeAdView extends Activity
{
	private static String TAG = "FacebookNativeAdView";
	/**
	 * Static so the caller can hand it over before the activity exists; it is cleared in
	 * onDestroy, so each launch needs a fresh setListener call.
	 */
	private static FacebookNativeAdViewListener m_listener = null;
	private ArrayList<FacebookNativeAdData> m_nativeAdData = null;
	/**
	 * Set once the shows are reported; the manifest keeps this activity across a configuration
	 * change, so the rebuild in onConfigurationChanged does not report them again.
	 */
	private boolean m_showReported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fb_native_ad);
		displayNativeAd();
    }
    
    @Override
    protected void onDestroy()
    {
		// Stays null when displayNativeAd found no listener and finished early, so nothing is
		// destroyed or notified then.
		if(m_nativeAdData != null)
		{
			for(FacebookNativeAdData item : m_nativeAdData)
			{
				// Every entry is destroyed, including any beyond the two that were displayed.
				item.getListener().destroy();
			}
			if(m_listener != null)
			{
				m_listener.onViewClosed();
				m_listener.unsetFlag();
				// Clearing the static reference means a later launch without setListener finishes
				// at once instead of reusing this listener.
				m_listener = null;
			}
		}

		super.onDestroy();
    }
    
    public static void setListener(FacebookNativeAdViewListener listener)
    {
    	m_listener = listener;
    }

	private void displayNativeAd()
	{
		if(m_listener == null)
		{
			ZenLog.print(TAG, "the activity will be destroyed 'cause the listener is null.");
			finish();
		}
		else
		{
			m_nativeAdData = m_listener.getNativeAdData();
			// With an empty list the layout stays blank, no show is reported, and m_showReported
			// stays false.
			if(m_nativeAdData.size() == 0)
				return;
			long showAdTimestamp = System.currentTimeMillis();
			for(int i = 0; i < m_nativeAdData.size(); ++i)
			{
				FacebookNativeAdData adData = m_nativeAdData.get(i);
				NativeAd ad = adData.getNativeAd();
				String placementId = ad.getPlacementId();
				long endCacheTimestamp = adData.getEndCacheTimestamp();
				// Milliseconds from the end of caching to this show, cast to int; for example,
				// caching that ended at 7,500 and a show at 10,000 give 2,500.
				int interval = (int) (showAdTimestamp - endCacheTimestamp);
				if(!m_showReported)
				{
					ZenAdUtils.doOnShowAd(placementId, interval);
				}
			}
			// Set only after the loop, so the first display reports every entry in the list and a
			// rebuild reports none.
			m_showReported = true;

			LinearLayout adContainer = (LinearLayout) findViewById(R.id.ad_container);
			LayoutInflater inflater = LayoutInflater.from(this);
			LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);

			adContainer.addView(adView);

			ImageButton closeButton = (ImageButton) adView.findViewById(R.id.close_button);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			NativeAd topNativeAd = null;
			NativeAd bottomNativeAd = null;
			// Only the first two entries are displayed; a third or later entry is reported and
			// destroyed but never shown.
			if(m_nativeAdData.size() == 1)
			{
				topNativeAd = m_nativeAdData.get(0).getNativeAd();
			}
			else
			{
				topNativeAd = m_nativeAdData.get(0).getNativeAd();
				bottomNativeAd = m_nativeAdData.get(1).getNativeAd();
			}


			LinearLayout adChoicesView = (LinearLayout) adView.findViewById(R.id.ad_choices_view);
			// Only the top ad gets an AdChoices view, inserted at index 0 of its holder.
			AdChoicesView fbAdChoicesView = new AdChoicesView(this, topNativeAd, true);
			adChoicesView.addView(fbAdChoicesView, 0);


			ImageView topAdIconImageView = (ImageView) adView.findViewById(R.id.top_ad_icon_image);
			TextView topAdTitleLabel = (TextView) adView.findViewById(R.id.top_ad_title_label);
			TextView topAdSocialContextLabel = (TextView) adView.findViewById(R.id.top_ad_social_context_label);
			MediaView topAdCoverMediaView = (MediaView) adView.findViewById(R.id.top_ad_middle_view);
			TextView topAdBodyLabel = (TextView) adView.findViewById(R.id.top_ad_body_label);
			Button topAdCallToActionButton = (Button) adView.findViewById(R.id.top_ad_call_to_action_button);

			NativeAd.downloadAndDisplayImage(topNativeAd.getAdIcon(), topAdIconImageView);
			String topAdTitle = topNativeAd.getAdTitle();
			topAdTitleLabel.setText(topAdTitle);
			String topAdSocialContext = topNativeAd.getAdSocialContext();
			topAdSocialContextLabel.setText(topAdSocialContext);
			String topAdBody = topNativeAd.getAdBody();
			topAdBodyLabel.setText(topAdBody);
			String topAdCallToActionText = topNativeAd.getAdCallToAction();
			topAdCallToActionButton.setText(topAdCallToActionText);
			topAdCoverMediaView.setNativeAd(topNativeAd);

			LinearLayout topAdView = (LinearLayout) adView.findViewById(R.id.top_ad_view);

			// When the small clickable area setting is on, only the call-to-action button is
			// registered for clicks; otherwise the whole top ad view is registered.
			if (ZenAdManager.getInstance().getSmallClickableAreaForFacebookNativeAd())
			{
				ArrayList<View> topClickableViews = new ArrayList<View>();
				topClickableViews.add(topAdCallToActionButton);
				topNativeAd.registerViewForInteraction(topAdView, topClickableViews);
			}
			else
			{
				topNativeAd.registerViewForInteraction(topAdView);
			}

			LinearLayout bottomAdView = (LinearLayout) adView.findViewById(R.id.bottom_ad_view);

			if(bottomNativeAd == null)
			{
				// INVISIBLE rather than GONE keeps the bottom slot's space in the layout.
				bottomAdView.setVisibility(View.INVISIBLE);
			}
			else
			{
				ImageView bottomAdIconImageView = (ImageView) adView.findViewById(R.id.bottom_ad_icon_image);
				TextView bottomAdTitleLabel = (TextView) adView.findViewById(R.id.bottom_ad_title_label);
				TextView bottomAdSocialContextLabel = (TextView) adView.findViewById(R.id.bottom_ad_social_context_label);
				MediaView bottomAdCoverMediaView = (MediaView) adView.findViewById(R.id.bottom_ad_middle_view);
				TextView bottomAdBodyLabel = (TextView) adView.findViewById(R.id.bottom_ad_body_label);
				Button bottomAdCallToActionButton = (Button) adView.findViewById(R.id.bottom_ad_call_to_action_button);

				NativeAd.downloadAndDisplayImage(bottomNativeAd.getAdIcon(), bottomAdIconImageView);
				String bottomAdTitle = bottomNativeAd.getAdTitle();
				bottomAdTitleLabel.setText(bottomAdTitle);
				String bottomAdSocialContext = bottomNativeAd.getAdSocialContext();
				bottomAdSocialContextLabel.setText(bottomAdSocialContext);
				String bottomAdBody = bottomNativeAd.getAdBody();
				bottomAdBodyLabel.setText(bottomAdBody);
				String bottomAdCallToActionText = bottomNativeAd.getAdCallToAction();
				bottomAdCallToActionButton.setText(bottomAdCallToActionText);
				bottomAdCoverMediaView.setNativeAd(bottomNativeAd);

				if (ZenAdManager.getInstance().getSmallClickableAreaForFacebookNativeAd())
				{
					ArrayList<View> bottomClickableViews = new ArrayList<View>();
					bottomClickableViews.add(bottomAdCallToActionButton);
					bottomNativeAd.registerViewForInteraction(bottomAdView, bottomClickableViews);
				}
				else
				{
					bottomNativeAd.registerViewForInteraction(bottomAdView);
				}
			}
		}
	}

    /**
     * Rebuilds the content for the new orientation and fills it again from the listener; the shows
     * are not reported again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);

		// Replacing the content view drops the ad views built before, so displayNativeAd inflates
		// them again and registers them on the fresh container.
		setContentView(R.layout.fb_native_ad);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			ZenLog.print(TAG, "orientation changed to landscape");
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			ZenLog.print(TAG, "orientation changed to portrait");
		}
		displayNativeAd();
    }

}
