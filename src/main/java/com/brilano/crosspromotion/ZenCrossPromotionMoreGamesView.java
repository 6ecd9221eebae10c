/*
 * Builds and shows a full-screen popup that lists cross-promoted games, each row with an icon, a
 * download button and a caption. The constructor inflates the layout, wires the close button,
 * attaches the inner list adapter and then opens a PopupWindow sized to the activity's decor view.
 * The adapter shares m_moreGames, m_inflater, m_activity and m_window with the constructor. A
 * row's button closes the popup, opens the game's link with an ACTION_VIEW intent and reports the
 * game id to native code. Native code also decides which button image each row shows, and every
 * image is read from a local file path built from the MD5 of its URL, never fetched here.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenUtils;

public class ZenCrossPromotionMoreGamesView {
	/**
	 * Assigned only once the popup is created; both click listeners dereference it, which works
	 * because clicks can only arrive after the window is shown.
	 */
	private PopupWindow m_window = null;
	private Activity m_activity = null;
	LayoutInflater m_inflater = null;
	/**
	 * The adapter indexes this array directly, so its length is the row count and position n
	 * always maps to element n.
	 */
	private final ZenCrossPromotionGameInfo[] m_moreGames;
	
	/**
	 * Any exception while building or showing the popup is caught and printed, so the caller gets
	 * an object with no visible window and no error. rewardButtonImageUrl is used for games native
	 * code has not yet marked as promoted, and buttonImageUrl for those it has.
	 */
	public ZenCrossPromotionMoreGamesView(final Activity activity, final ZenCrossPromotionGameInfo[] moreGames, String rewardButtonImageUrl, String buttonImageUrl, String downloadButtonText, String moreGamesTitleText, boolean backgroundShown)
	{
		m_activity = activity;
		m_moreGames = moreGames;
		
		try {
			m_inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The root is looked up in the activity's own hierarchy; the list and title are then
			// found inside whatever view inflate returns.
			View layout = m_inflater.inflate(R.layout.cross_promotion_more_games, (ViewGroup) m_activity.findViewById(R.id.cross_promotion_more_games));

			if (backgroundShown) {
				layout.setBackgroundDrawable(m_activity.getResources().getDrawable(R.drawable.cpmg_background));
			}
			ZenUtils.setViewSystemUiVisibility(layout);
			
			// Update more-games-title-text
			TextView moreGamesTitleTextView = (TextView)layout.findViewById(R.id.cp_more_games_title_text);
			moreGamesTitleTextView.setText(moreGamesTitleText);
			// getDimensionPixelSize already yields pixels, so COMPLEX_UNIT_PX keeps the size from
			// being scaled a second time.
			moreGamesTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.more_game_title_text_font_size));
			
			// Update more-games-close-button
			ImageButton moreGamesCloseButton = (ImageButton)layout.findViewById(R.id.cp_more_games_close_button);
			moreGamesCloseButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					m_window.dismiss();
				}
			});
			
			// Set list of more-games
			ListView moreGamesList = (ListView)layout.findViewById(R.id.cp_more_games_list);
			ZenCrossPromotionMoreGamesListAdapter moreGamesListAdapter = new ZenCrossPromotionMoreGamesListAdapter(rewardButtonImageUrl, buttonImageUrl, downloadButtonText);
			moreGamesList.setAdapter(moreGamesListAdapter);
			
			// Create the popup-windows
			
			int w = m_activity.getWindow().getDecorView().getWidth();
			int h = m_activity.getWindow().getDecorView().getHeight();
			// The last argument makes the popup focusable, so it receives key and touch input
			// ahead of the activity.
			m_window = new PopupWindow(layout, w, h, true);
			m_window.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
			// The flags are added to the activity window, not to the popup. They stay set after
			// the popup is dismissed, because nothing here clears them.
			int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			// FLAG_FULLSCREEN and FLAG_LAYOUT_IN_SCREEN are OR-ed into one mask so a single
			// addFlags call sets both.
			m_activity.getWindow().addFlags(flag);
			ZenUtils.setViewBackPressedSupport(m_window);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rows are built on demand from the outer m_moreGames array; the three strings are the same
	 * for every row.
	 */
	private class ZenCrossPromotionMoreGamesListAdapter extends BaseAdapter {
		private final String m_rewardButtonImageUrl;
		private final String m_buttonImageUrl;
		private final String m_downloadButtonText;

		public ZenCrossPromotionMoreGamesListAdapter(String rewardButtonImageUrl, String buttonImageUrl, String downloadButtonText) {
			this.m_rewardButtonImageUrl = rewardButtonImageUrl;
			this.m_buttonImageUrl = buttonImageUrl;
			this.m_downloadButtonText = downloadButtonText;
		}
		
        public int getCount() {
            return m_moreGames.length;
        }

        public Object getItem(int position) {
            return m_moreGames[position];
        }

        /**
         * Row ids are simply positions, so they are stable only while the array is unchanged.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call and convertView is ignored; attachToRoot is false
         * because the ListView adds the row itself.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = m_inflater.inflate(R.layout.cross_promotion_more_games_item, parent, false);
            
            // Fill resources for more_games_item
            final ZenCrossPromotionGameInfo gameInfo = m_moreGames[position];
            
            ImageView backgroundImage = (ImageView)rowView.findViewById(R.id.cp_more_games_item_background);
            // The icon URL is hashed with MD5 to find its cached file; if no file exists,
            // createFromPath returns null and the row shows no background.
            String backgroundPath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(gameInfo.getIcon()));
            backgroundImage.setImageDrawable(Drawable.createFromPath(backgroundPath));
            
            OnClickListener downloadButtonListener = new OnClickListener() {
				public void onClick(View v) {
					try {
						// The popup is dismissed before the store or browser opens, so it is gone
						// on return.
						m_window.dismiss();
						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gameInfo.getLink()));
						m_activity.startActivity(intent);

						// This runs only if startActivity succeeds; when no app can handle the
						// link, the exception skips the report.
						informCrossPromotionOneOfMoreGamesDownloaded(gameInfo.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			ImageButton downloadButton = (ImageButton)rowView.findViewById(R.id.cp_more_games_item_download_button);
			// For example, if native code returns true, the row uses buttonImageUrl; if false, it
			// uses rewardButtonImageUrl.
			boolean gameRewarded = hasAMoreGameBeenCrossPromoted(gameInfo.getId());
			String imageUrl = gameRewarded ? m_buttonImageUrl : m_rewardButtonImageUrl;
			// A null or empty URL keeps the button image from the row layout.
			if (imageUrl != null && imageUrl.isEmpty() == false) {
				String buttonImagePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(imageUrl));
				Bitmap buttonImageBitmap = BitmapFactory.decodeFile(buttonImagePath);
				downloadButton.setImageBitmap(buttonImageBitmap);
			}
			downloadButton.setOnClickListener(downloadButtonListener);
			
			TextView downloadButtonTextView = (TextView)rowView.findViewById(R.id.cp_more_games_item_download_button_text);
			downloadButtonTextView.setText(m_downloadButtonText);
			// Same pixel-unit reasoning as the title text size.
			downloadButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.download_button_text_font_size));
            return rowView;
        }
    }
	
	// Native functions
	
	private static native boolean hasAMoreGameBeenCrossPromoted(int gameId);
	
	private static native void informCrossPromotionOneOfMoreGamesDownloaded(int gameId);
}
