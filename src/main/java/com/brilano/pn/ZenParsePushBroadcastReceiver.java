/*
 * Handles Parse push broadcasts, acting only when a notification is opened; receive and dismiss
 * just log and defer to the parent class. On open, setPushNotificationInfo reads pnType and pnData
 * from the JSON push payload into instance fields. If both are present, the open is tracked and
 * the pair either goes to the static listener or is committed to SharedPreferences before an
 * activity is started. The fields are cleared afterwards.
 */
package com.brilano.pn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.brilano.zensdk.ZenLog;

import org.json.JSONException;
import org.json.JSONObject;

// PURPOSE
//
// Stores push notification information in the intent to SharedPreferences when the notification is opened.
//
// USAGE
//
// This class should be registered in the manifest as below:
//
//	<receiver android:name="com.brilano.pn.ZenParsePushBroadcastReceiver" android:exported="false">
//		<intent-filter>
//			<!-- Detect opening and dismissing push notification -->
//			<action android:name="com.parse.push.intent.RECEIVE" />
//			<action android:name="com.parse.push.intent.OPEN" />
//			<action android:name="com.parse.push.intent.DELETE" />
//		</intent-filter>
//	</receiver>
//
// To obtain pn information, ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME must be used as the name of SharedPreferences.
//
// NOTE
//
// m_listener.onPushOpen is used in warm start. savePushNotificationInfo and startMainActivity is used in cold start.
//
public class ZenParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {
// Constants
	public static final String SHARED_PREFERENCES_NAME = "com.brilano.pn.ZenParsePushBroadcastReceiver.sharedPreferences";
	public static final String PN_TYPE_KEY_NAME = "pnType";
	public static final String PN_DATA_KEY_NAME = "pnData";

// Variables
	private static String TAG = "ZenParsePushBroadcastReceiver";
	/**
	 * Static, so a listener registered from anywhere applies to every receiver instance; while it
	 * is null, opens take the save-and-launch path instead.
	 */
	private static ZenParsePushBroadcastReceiverListener m_listener = null;
	/**
	 * Together with m_pnData this holds the pair parsed from the current intent; after
	 * setPushNotificationInfo both are set or both are null.
	 */
	private String m_pnType = null;
	private String m_pnData = null;

// Interfaces
	public static void registerListener(ZenParsePushBroadcastReceiverListener listener) {
		m_listener = listener;
	}
	public static void unregisterListener() {
		m_listener = null;
	}

// Events
	@Override
	protected void onPushReceive(Context context, Intent intent) {
		ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushReceive is called.");
		super.onPushReceive(context, intent);
	}
	@Override
	protected void onPushDismiss(Context context, Intent intent) {
		ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushDismiss is called.");
		super.onPushDismiss(context, intent);
	}
	@Override
	protected void onPushOpen(Context context, Intent intent) {
		ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen is called.");

		// Fills the fields only when both keys parse, so the check below treats a payload missing
		// either key as invalid.
		setPushNotificationInfo(intent);
		if (m_pnType != null && m_pnData != null) {
			ParseAnalytics.trackAppOpened(intent);

			if (m_listener != null) {
				m_listener.onPushOpen(m_pnType, m_pnData);
			} else {
				savePushNotificationInfo(context);
				startMainActivity(context, intent);
			}

			// Cleared after either branch so a later open on the same receiver instance cannot
			// reuse these values.
			unsetPushNotificationInfo();
		} else {
			ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen: invalid pn info");
		}
	}

// Private functions
	private void setPushNotificationInfo(Intent intent) {
		Bundle extraData = intent.getExtras();
		if (extraData != null) {
			// KEY_PUSH_DATA is inherited from ParsePushBroadcastReceiver; its value is stringified
			// and parsed as JSON, e.g. {"pnType":"x","pnData":"y"} gives pnType "x" and pnData
			// "y".
			Object pushDataObject = extraData.get(KEY_PUSH_DATA);
			if (pushDataObject != null) {
				JSONObject pushData = null;
				try {
					pushData = new JSONObject(pushDataObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (pushData != null) {
					try {
						// getString throws when a key is missing, so a payload with pnType but no
						// pnData leaves pnType set and pnData null; the check below then clears
						// both.
						m_pnType = pushData.getString(PN_TYPE_KEY_NAME);
						m_pnData = pushData.getString(PN_DATA_KEY_NAME);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (m_pnType != null && m_pnData != null) {
						ZenLog.print(TAG, "PN: " + PN_TYPE_KEY_NAME + "(" + m_pnType + "), " + PN_DATA_KEY_NAME + "(" + m_pnData + ") is obtained from the intent.");
					} else {
						m_pnType = null;
						m_pnData = null;
					}
				}
			}
		}
	}
	private void unsetPushNotificationInfo() {
		m_pnType = null;
		m_pnData = null;
	}
	private void savePushNotificationInfo(Context context) {
		// commit writes synchronously, so the values are stored before startMainActivity launches
		// the app that reads them under SHARED_PREFERENCES_NAME.
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PN_TYPE_KEY_NAME, m_pnType);
		editor.putString(PN_DATA_KEY_NAME, m_pnData);
		editor.commit();
	}
	private void startMainActivity(Context context, Intent intent) {
		// getActivity is inherited from ParsePushBroadcastReceiver and picks the activity class
		// for this intent.
		Class <?> cls = getActivity(context, intent);
		Intent activityIntent = new Intent(context, cls);
		activityIntent.setAction(Intent.ACTION_MAIN);
		activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is required when starting an activity from a non-Activity context such as a
		// broadcast receiver.
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ParseAnalytics.trackAppOpenedInBackground(activityIntent);
		context.startActivity(activityIntent);
	}
}
