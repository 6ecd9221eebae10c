/*
 * Schedules and cancels alarms that broadcast an "AlarmAction" intent to AlarmReceiver, carrying a
 * local notification's title, text and time. Each alarm is keyed by a PendingIntent whose request
 * code is the notification id plus REQUEST_CODE_BASE. scheduleNotification, cancelAlarm and
 * unScheduleNotification must therefore all build the same action and code to reach the same
 * alarm. cancelAll drives cancelAlarm from the keys of a preferences store, while
 * unScheduleNotification sweeps a fixed id range.
 */
package net.brilano;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AlarmHelper {
	/**
	 * Offset added to every notification id to form the PendingIntent request code; for example,
	 * id 3 gives 1003.
	 */
	private final int REQUEST_CODE_BASE = 1000;
	/**
	 * BEGIN..END (inclusive, 1 to 16) is the only range unScheduleNotification sweeps, so alarms
	 * scheduled with ids outside it survive that sweep.
	 */
	private final int NOTIFICATION_ID_BEGIN = 1;
	private final int NOTIFICATION_ID_END = 16;

	private Context ctx;
	public AlarmHelper(Context context){
		ctx = context;
	}
	
	private static final String TAG = "LocalNotification";

	public boolean cancelAlarm(String id) {
		Intent intent = new Intent(ctx, AlarmReceiver.class);
        // The action and request code have to equal the ones scheduleNotification used for this
        // notification id (notifyId + 1000), or the PendingIntent lands on no alarm.
        intent.setAction("AlarmAction");
        // Integer.parseInt runs before the try, so an id that is not a decimal int throws
        // NumberFormatException to the caller, which also stops a cancelAll loop midway.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, Integer.parseInt(id) + REQUEST_CODE_BASE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = getAlarmManager();
        try {
        	am.cancel(pIntent);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Walks every key in the given preferences and treats each as a notification id; always returns
	 * true whatever the single cancels report.
	 */
	public boolean cancelAll(SharedPreferences alarmSettings) {
		Map<String,?> allAlarms = alarmSettings.getAll();
		 
		Set<String> alarmIds = allAlarms.keySet();
		Iterator<String> iter = alarmIds.iterator();
		for (; iter.hasNext();) {
		String alarmId = iter.next();
		Boolean ret = cancelAlarm(alarmId);
		Log.d("alarmhelper", "Canceling notification with id: " + alarmId + " result: " + ret.toString());
		}
		return true;
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}
	
	/**
	 * cal gives the absolute wall-clock trigger time; interval 0 means one shot, and any other
	 * value is the repeat period in milliseconds handed to setInexactRepeating.
	 */
	public void scheduleNotification(int notifyId,String alarmTitle, String alarmText, Calendar cal, long interval) {
		if (ctx == null) {
			Log.i(TAG,"scheduleNotification end, context is null.");
			return;
		}
		long triggerTime = cal.getTimeInMillis();

		Intent intent = new Intent(ctx, AlarmReceiver.class);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		intent.setAction("AlarmAction");
		intent.putExtra("ALARM_TITLE", alarmTitle);
		intent.putExtra("ALARM_TICKER", alarmText);
		intent.putExtra("NOTIFICATION_ID", String.valueOf(notifyId));
		intent.putExtra("HOUR_OF_DAY", hour);
		intent.putExtra("MINUTES", min);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT puts this intent's new extras onto an existing PendingIntent with
		// the same action and code, and setting an alarm with that PendingIntent replaces the
		// earlier one, so rescheduling an id overwrites it.
		PendingIntent alarmSender = PendingIntent.getBroadcast(ctx,notifyId + REQUEST_CODE_BASE,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		if (interval == 0L) {  // timer schedule
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmSender);
		}
		else {  // period schedule
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
			interval, alarmSender);
		}
		Log.i(TAG,"scheduleNotification end. " + triggerTime);
	}
	
	
	public void unScheduleNotification() {
		Log.i(TAG, "unScheduleNotification start");
		
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ctx, AlarmReceiver.class);
		intent.setAction("AlarmAction");
		for (int i = NOTIFICATION_ID_BEGIN; i <= NOTIFICATION_ID_END; i ++) {
			PendingIntent alarmSender = PendingIntent.getBroadcast(
					ctx,i + REQUEST_CODE_BASE,intent,PendingIntent.FLAG_UPDATE_CURRENT);
			if (alarmSender != null) {
				am.cancel(alarmSender);
			}
		}
		Log.i(TAG,"unScheduleNotification end.");
	}
}
