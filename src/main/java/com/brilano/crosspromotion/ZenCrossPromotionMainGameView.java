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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilano.thirdparty.R;
import com.brilano.zensdk.ZenUtils;

/**
 * Full-screen popup promoting the main game, built and shown as soon as the constructor runs, like
 * ZenCrossPromotionMoreGamesView. It shows the game's downloaded image, a download button and,
 * when there are more games, a button asking the game for its more-games dialog. Any exception
 * during setup is only printed.
 */
public class ZenCrossPromotionMainGameView {
	private PopupWindow m_window = null;
	private Activity m_activity = null;

	public ZenCrossPromotionMainGameView(final Activity activity, boolean areThereAnyMoreGames, final ZenCrossPromotionGameInfo mainGame, String rewardButtonImageUrl, String buttonImageUrl, String downloadButtonText, String moreGamesButtonText) {
		m_activity = activity;

		try {
			LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a non-null root, inflate attaches the layout to that root and returns the root.
			// With no such view in the activity, layout is the new view alone.
			View layout = inflater.inflate(R.layout.cross_promotion_main_game, (ViewGroup) m_activity.findViewById(R.id.cross_promotion_main_game));
			ZenUtils.setViewSystemUiVisibility(layout);

			// The main game's image, read from the file its URL was downloaded to.
			ImageView gameImage = (ImageView) layout.findViewById(R.id.cp_main_game_image);
			// This must produce the same file name the download task used, so the URL string must
			// be identical to the one downloaded.
			String imagePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(mainGame.getIcon()));
			// createFromPath returns null for a missing or undecodable file, and the view is then
			// left with no image.
			gameImage.setImageDrawable(Drawable.createFromPath(imagePath));

			// Download button: the plain image once native code says this game was promoted, the
			// reward image otherwise. A null or empty URL keeps the layout image.
			ImageButton downloadButton = (ImageButton) layout.findViewById(R.id.cp_main_game_download_button);
			// This asks native code each time the popup is built, so the button follows the latest
			// promoted state.
			boolean gameRewarded = hasMainGameBeenCrossPromoted(mainGame.getId());
			String imageUrl = gameRewarded ? buttonImageUrl : rewardButtonImageUrl;
			if (imageUrl != null && imageUrl.isEmpty() == false) {
				String buttonImagePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(imageUrl));
				// decodeFile returns null when the file is missing or unreadable, and the button
				// is then left with no image.
				Bitmap buttonImageBitmap = BitmapFactory.decodeFile(buttonImagePath);
				downloadButton.setImageBitmap(buttonImageBitmap);
			}
			downloadButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						// m_window is only assigned further down. A click can only come after the
						// window is shown, so m_window is set by then.
						m_window.dismiss();

						// The window is already dismissed at this point. A null link makes
						// Uri.parse throw. If it throws, or if no activity can open the link,
						// native code is never told of the download.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainGame.getLink()));
						m_activity.startActivity(intent);

						informCrossPromotionMainGameDownloaded(mainGame.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			TextView downloadButtonTextView = (TextView) layout.findViewById(R.id.cp_main_game_download_button_text);
			downloadButtonTextView.setText(downloadButtonText);
			// The dimension is already in pixels. Reading it with COMPLEX_UNIT_PX stops it being
			// scaled a second time.
			downloadButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.download_button_text_font_size));

			// More-games button, only when there are other games to list.
			View moreGamesButtonLayout = layout.findViewById(R.id.cp_main_game_more_games_button_layout);
			if (areThereAnyMoreGames) {
				ImageButton moreGamesButton = (ImageButton) layout.findViewById(R.id.cp_main_game_more_games_button);
				moreGamesButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						m_window.dismiss();
						informCrossPromotionMoreGamesRequested();
					}
				});

				TextView moreGamesButtonTextView = (TextView) layout.findViewById(R.id.cp_main_game_more_games_button_text);
				moreGamesButtonTextView.setText(moreGamesButtonText);
				// This reuses the download button's font size so that both labels match.
				moreGamesButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.download_button_text_font_size));
			} else {
				// GONE also removes the layout's space, and the inner button gets no listener.
				moreGamesButtonLayout.setVisibility(View.GONE);
			}

			// Create the popup-window, the size of the activity's decor view
			int w = m_activity.getWindow().getDecorView().getWidth();
			int h = m_activity.getWindow().getDecorView().getHeight();
			// Both sizes are 0 if the decor view has not been laid out yet. Passing focusable true
			// lets the popup take key events.
			m_window = new PopupWindow(layout, w, h, true);
			m_window.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
			// On the activity window, as the more-games view does.
			int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			m_activity.getWindow().addFlags(flag);
			ZenUtils.setViewBackPressedSupport(m_window);
		} catch (Exception e) {
			// A failure here leaves m_window null. If the failure comes after showAtLocation, the
			// window stays shown.
			e.printStackTrace();
		}
	}

	// Native functions

	private static native boolean hasMainGameBeenCrossPromoted(int gameId);

	private static native void informCrossPromotionMainGameDownloaded(int gameId);

	private static native void informCrossPromotionMoreGamesRequested();
}
