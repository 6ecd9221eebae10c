/*
 * Exercises local notifications end to end against Robolectric's AlarmManager and
 * NotificationManager shadows. ZNativeUtil schedules alarms in begin/add/end batches; a fired
 * alarm posts a notification; tapping it relaunches the game, which then reports the launch; and
 * cancelling or a return to the foreground removes alarms. Alarms are matched to notifications by
 * the NOTIFICATION_ID string extra on each alarm's saved intent.
 */
package net.brilano;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Schedules a batch of one-shot notifications as the game does. */
    private static void schedule(int... ids) {
        ZNativeUtil.beginScheduleNotification();
        for (int id : ids) {
            // Each notification here is one-shot and due 60 s after scheduling; the title and text
            // carry the id so a fired one can be told apart.
            ZNativeUtil.addNotification(id, 60, "Title " + id, "Text " + id);
        }
        ZNativeUtil.endScheduleNotification();
    }

    /** The notification ids of the scheduled alarms. */
    private static Set<String> scheduledIds() {
        Set<String> scheduled = new HashSet<>();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The id is stored as a string extra, so sets compare strings such as "5" rather than
            // ints.
            scheduled.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("NOTIFICATION_ID"));
        }
        return scheduled;
    }

    /** Fires the alarm of the notification id, as AlarmManager does when its time comes. */
    private static Notification fire(int id) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // "" + id turns the int into the string the extra holds; every alarm with that id is
            // fired.
            if (shadowOf(alarm.operation).getSavedIntent().getStringExtra("NOTIFICATION_ID").equals("" + id)) {
                alarms().fireAlarm(alarm);
            }
        }
        // Lets the fired alarm's work run on the main looper before the notification is read;
        // getNotification gives null if nothing was posted under that id.
        Game.idle();
        return notifications().getNotification(id);
    }

    @Test
    public void oneShotAndRepeatingNotificationsReachAlarmManager() {
        Game.launch();
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(1, 3600, "Daily", "Your daily deal");
        ZNativeUtil.addRepeatNotification(2, 60, "Again", "Come back", 86400);
        // The before and after values bracket the call, so each trigger time must fall within that
        // window plus its delay in ms: 3600 s gives 3600000 ms and 60 s gives 60000 ms.
        long before = System.currentTimeMillis();
        ZNativeUtil.endScheduleNotification();
        long after = System.currentTimeMillis();

        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            boolean oneShot = "1".equals(fired.getStringExtra("NOTIFICATION_ID"));
            long delay = oneShot ? 3600000 : 60000;
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertTrue(alarm.getTriggerAtMs() >= before + delay && alarm.getTriggerAtMs() <= after + delay);
            // A one-shot alarm has interval 0; the repeating one turns its 86400 s into 86400000
            // ms.
            assertEquals(oneShot ? 0 : 86400000, alarm.getIntervalMs());
            assertEquals(oneShot ? "Daily" : "Again", fired.getStringExtra("ALARM_TITLE"));
        }
    }

    @Test
    public void tappingTheNotificationReportsTheLaunch() throws Exception {
        Game.launch();
        schedule(4);
        Notification posted = fire(4);
        assertEquals("Title 4", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text 4", posted.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent only records an activity start on the shadow app; the game is
        // then relaunched with that intent, as Android would do.
        posted.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Game.launch(tap);

        // All four launch fields come back as strings, including isLaunchFromThis as "true".
        JSONObject launch = new JSONObject(ZNativeUtil.getLaunchNotification());
        assertEquals("4", launch.getString("tid"));
        assertEquals("true", launch.getString("isLaunchFromThis"));
        assertTrue(Long.parseLong(launch.getString("notificationTime")) > 0);
        assertTrue(Long.parseLong(launch.getString("launchTime")) > 0);
    }

    @Test
    public void aLaunchMissingAnyOfTheFourExtrasIsNoNotificationLaunch() {
        // What a notification launch leaves, which this launch must clear; the extra it lacks is the last one checked.
        ZNativeUtil.setLaunchNotification("{\"tid\":\"1\"}");
        Game.launch(new Intent(Intent.ACTION_MAIN).putExtra("extra_tid", "1").putExtra("extra_notificationTime", "1")
                .putExtra("extra_launchTime", "1"));
        assertEquals("", ZNativeUtil.getLaunchNotification());
    }

    @Test
    public void cancelAlarmAndCancelAllRemoveWhatWasScheduled() {
        Game.launch();
        schedule(3, 5);
        AlarmHelper helper = new AlarmHelper(RuntimeEnvironment.getApplication());
        // cancelAlarm takes the id as a string and is expected to report true for an alarm that is
        // scheduled.
        assertTrue(helper.cancelAlarm("3"));
        assertEquals(Set.of("5"), scheduledIds());
        SharedPreferences ids = RuntimeEnvironment.getApplication().getSharedPreferences("alarms", Context.MODE_PRIVATE);
        // cancelAll reads the ids to cancel from the keys of a SharedPreferences file; only "5" is
        // put there, because only 5 is still scheduled.
        ids.edit().putBoolean("5", true).commit();
        helper.cancelAll(ids);
        assertEquals(Set.of(), scheduledIds());
    }

    @Test
    public void comingBackToTheForegroundClearsWhatWasScheduled() {
        ActivityController<SolitaireJS> game = Game.launch();
        schedule(1, 16, 17);
        // Firing id 1 removes its one-shot alarm and shows one notification, leaving 16 and 17
        // scheduled.
        fire(1);
        assertEquals(Set.of("16", "17"), scheduledIds());
        assertEquals(1, notifications().size());

        // The return to the foreground is expected to clear the shown notification and the alarm
        // for 16, while leaving 17 scheduled.
        game.pause().resume();
        Game.idle();
        assertEquals(Set.of("17"), scheduledIds());
        assertEquals(0, notifications().size());
    }
}
