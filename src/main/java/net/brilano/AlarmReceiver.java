package net.brilano;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Posts the local notification when an alarm set by AlarmHelper.scheduleNotification fires. A
 * tap opens SolitaireJS with the extras its onCreate reads to report a notification launch.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "LocalNotification";
    private static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("ALARM_TITLE");
        String text = intent.getStringExtra("ALARM_TICKER");
        String strId = intent.getStringExtra("NOTIFICATION_ID");
        // A missing or non-numeric NOTIFICATION_ID throws NumberFormatException here, and nothing
        // is posted.
        int notifyId = Integer.parseInt(strId);
        long notificationTime = System.currentTimeMillis();

        Intent launch = new Intent(context, SolitaireJS.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses a
        // running SolitaireJS and closes the activities above it.
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launch.putExtra("extra_tid", strId);
        launch.putExtra("extra_notificationTime", String.valueOf(notificationTime));
        // Sent as a string, like the other extras.
        launch.putExtra("extra_launchTime", readLaunchTime(context));
        launch.putExtra("extra_isLaunchFromThis", "true");
        // One request code per notification id, so each notification keeps its own extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, launch, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; creating one that already exists is allowed, so
            // this runs on every alarm.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    GameApplication.appConfig.getAppName(), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(GameApplication.appConfig.notificationIconId)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(notificationTime)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // A notification posted earlier under the same id is replaced.
        nm.notify(notifyId, builder.build());
        Log.i(TAG, "notification " + strId + " posted.");
    }

    /**
     * The launch timestamp GameApplication.onCreate wrote to files/launchTime.
     */
    private static String readLaunchTime(Context context) {
        File file = new File(context.getFilesDir(), "launchTime");
        // A missing file has length 0, so the array is empty, the open below fails, and an empty
        // string is returned.
        byte[] bytes = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a failed read the array is still returned, with zero bytes where nothing was read.
        return new String(bytes);
    }
}
