package com.brilano.crosspromotion;

import android.app.Activity;

import com.brilano.zensdk.ZenDownloadImageTask;

/**
 * Downloads the cross-promotion images as soon as it is built: each URL goes to the file named by
 * the MD5 of the URL, and files already there are skipped (see ZenDownloadImageTask).
 */
public class ZenCrossPromotionDownloadImageTask {
	public ZenCrossPromotionDownloadImageTask(Activity activity, String[] imageUrls) {
		// The second argument is null, and this object keeps no reference to the task it starts.
		new ZenDownloadImageTask(activity, null).execute(imageUrls);
	}
}
