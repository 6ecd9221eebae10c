/*
 * Static helpers that give callers device services: mail, store and URL intents, orientation,
 * battery level, uptime and country. Most methods read the activity stored by init, so init must
 * run first. Methods that start activities post their work to the UI thread through
 * ZenSDK.AsyncRunOnUiThread and return before that work runs.
 */
package com.prirovik.libzensdkjs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.util.Log;

import com.brilano.zensdk.ZenSDK;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JSZenSystemService {
	
	static final String TAG = "JSZenSystemService";
	
	private static Activity mActivity = null;
	
	/**
	 * Returns null for text that is not a JSON object, which makes sendMail do nothing.
	 */
	private static final JSONObject parseJson(String value) {
		JSONObject ret = null;
		try {
			ret = new JSONObject(value);
		} catch (JSONException e) {
		}
		return ret;
	}
	
	private static final String getMarketUrl() {
		// Builds a store link for this app's own package name.
		return "market://details?id=" + mActivity.getPackageName(); 
	}
	
	public static final void init(final Activity activity) {
		mActivity = activity;
	}
	
	public static final void sendMail(final String param) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				/**
				 * details: 
				 * 		{"address": "string", "title": "string", "body": "string" }
				 */
				try { 
					// A missing address, title or body key throws JSONException, which the catch
					// below prints, and no mail app is opened.
					final JSONObject dict = parseJson(param);
					if (dict != null) {
						final String address = dict.getString("address");
						final String title = dict.getString("title");
						final String body = dict.getString("body");
						final Uri mailtoUri = Uri.parse("mailto:" + address);
						final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, mailtoUri);
						
						final int version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
						
						// For a title "Help" and versionCode 12 the subject becomes "Help(Android
						// 12)".
						final String strTitle = title + "(Android " + version + ")";
						 
						intent.putExtra(android.content.Intent.EXTRA_SUBJECT, strTitle);
						intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
						
						mActivity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * count of milliseconds since system booted including the deep sleep time.
	 */
	public static final String getSystemUpTime() {
		return Long.toString(SystemClock.elapsedRealtime());
	}
	
	/**
	 * Returns 1 for landscape and 0 for portrait or any other configuration value;
	 * setDeviceOrientation uses a different numbering.
	 */
	public static final int getDeviceOrientation() {
		final Configuration config = mActivity.getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return 1;
		}
		return 0;
	}
	
	public static final void setDeviceOrientation(final int orientation) {
		// 0 allows every rotation the sensor reports, 1 locks portrait and 2 locks landscape; any
		// other value only logs an error.
		if (orientation == 0) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else if (orientation == 1) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orientation == 2) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			Log.e(TAG, "JSZenSystemService.setDeviceOrientation PARAMETER ERROR");
		}
	}
	
	public static final void rateApp() {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl())));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static final int getBatteryLevel() {
		int ret = 50; /** default value */
		try {
			// With a null receiver, registerReceiver returns the last sticky battery broadcast
			// without registering anything.
			final Intent batteryIntent = mActivity.registerReceiver(null, new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
			final int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			final int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level != -1 && scale != -1) {
				// Scales the level to a percentage and truncates it: level 37 of scale 50 gives
				// 74. If either extra is missing, or anything throws, the default of 50 is
				// returned.
				ret = (int) (((float) level / (float) scale) * 100.0f);
			}
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 * A URL that no app handles, such as a market link on a device without a store, opens
	 * nothing.
	 */
	public static final void openUrl(final String url) {
		ZenSDK.AsyncRunOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static String getCountryCode()
	{
		return Locale.getDefault().getCountry();
	}
}
