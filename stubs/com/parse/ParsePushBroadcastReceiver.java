// Stand-in for the Parse Android SDK's ParsePushBroadcastReceiver: a replacement written for this project, not Parse's code.
package com.parse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike Parse's own receiver, opening a push neither opens a "uri" given in its data nor reports
 * the open to ParseAnalytics.
 */
public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ParsePushBroadcastReceiver";
    private static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    private static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";
    private static final String ACTION_PUSH_DELETE = "com.parse.push.intent.DELETE";
    public static final String KEY_PUSH_DATA = "com.parse.Data";
    private static final String CHANNEL_ID = "parse_push";
    private static int sNextNotificationId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(action)) {
            onPushOpen(context, intent);
        } else if (ACTION_PUSH_DELETE.equals(action)) {
            onPushDismiss(context, intent);
        }
    }

    // Posts a notification from the "com.parse.Data" JSON (alert, title); tapping it broadcasts OPEN
    // and clearing it broadcasts DELETE, both to this package with the push's extras.
    protected void onPushReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(KEY_PUSH_DATA);
        if (json == null) {
            Log.w(TAG, "push without " + KEY_PUSH_DATA);
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "push data is not JSON: " + e);
            return;
        }
        // Parse also sends a broadcast for an "action" key in the data, but this stub reads only
        // alert and title.
        String title = data.optString("title",
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        // Parse first looks for an icon named in manifest meta-data, but this stub takes only the
        // app icon, else the platform default.
        int icon = context.getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.sym_def_app_icon;
        }
        int id = sNextNotificationId++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(data.optString("alert"))
                .setAutoCancel(true)
                .setContentIntent(pushBroadcast(context, intent, ACTION_PUSH_OPEN, id))
                .setDeleteIntent(pushBroadcast(context, intent, ACTION_PUSH_DELETE, id))
                .build();
        manager.notify(id, notification);
    }

    // Nothing is kept per notification, so a dismissed one leaves nothing to clear.
    protected void onPushDismiss(Context context, Intent intent) {
    }

    protected void onPushOpen(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, getActivity(context, intent));
        activityIntent.putExtras(intent);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(activityIntent);
    }

    // The package's launcher activity.
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return null;
        }
        try {
            return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "launcher activity not found: " + e);
            return null;
        }
    }

    private static PendingIntent pushBroadcast(Context context, Intent push, String action, int requestCode) {
        Intent broadcast = new Intent(action);
        broadcast.putExtras(push);
        broadcast.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
