// Stand-in for Facebook Audience Network's NativeAd: every load fills; texts and images are placeholders made from the placement id.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each loadAd posts onAdLoaded, and registerViewForInteraction first clears the click listeners of
 * any earlier registration, as unregisterView and destroy also do.
 */
public class NativeAd implements Ad {
    private static final String TAG = "NativeAd";

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        private Image(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }
    }

    private final String mPlacementId;
    private AdListener mAdListener;
    private final List<View> mRegisteredViews = new ArrayList<View>();
    private int mExternalImpressions = 0;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    /**
     * The flag is ignored here, whereas Audience Network uses it to choose which media are cached
     * before onAdLoaded.
     */
    public void loadAd(MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public String getAdTitle() {
        return "Title of " + mPlacementId;
    }

    public String getAdSubtitle() {
        return "Subtitle of " + mPlacementId;
    }

    public String getAdBody() {
        return "Body of " + mPlacementId;
    }

    public String getAdSocialContext() {
        return "Social context of " + mPlacementId;
    }

    public String getAdCallToAction() {
        return "Open " + mPlacementId;
    }

    public Image getAdIcon() {
        return new Image("placeholder://" + mPlacementId + "/icon", 128, 128);
    }

    public Image getAdCoverImage() {
        return new Image("placeholder://" + mPlacementId + "/cover", 1200, 628);
    }

    // Nothing is downloaded: a plain grey bitmap of the image's size is put in the view, later on the main
    // looper as a download would be.
    public static void downloadAndDisplayImage(final Image image, final ImageView imageView) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "displaying " + image.mUrl);
                Bitmap bitmap = Bitmap.createBitmap(image.mWidth, image.mHeight, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.LTGRAY);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    /**
     * Only click listeners are set here; the SDK also tracks the view for impressions and calls
     * onLoggingImpression, which this stub never does.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View clickableView : clickableViews) {
            clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdListener.onAdClicked(NativeAd.this);
                }
            });
            mRegisteredViews.add(clickableView);
        }
    }

    public void unregisterView() {
        for (View view : mRegisteredViews) {
            view.setOnClickListener(null);
        }
        mRegisteredViews.clear();
    }

    public void destroy() {
        unregisterView();
    }

    // Called by the project through reflection only.
    private void logExternalImpression() {
        mExternalImpressions++;
        Log.d(TAG, mPlacementId + ": external impression #" + mExternalImpressions);
    }

    // Called by the project through reflection only.
    private void logExternalClick(String source) {
        Log.d(TAG, mPlacementId + ": external click from " + source);
    }
}
