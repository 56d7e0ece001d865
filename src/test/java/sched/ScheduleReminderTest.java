package sched;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleReminderReceiver;
import testing.Screens;
import testing.SignedInMaster;

/**
 * Job 47: the app start sets the reminder alarm; the alarm posts "confirm your schedule"; its tap
 * starts the main screen, which opens the three-day screen, whose confirm saves the three days.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderTest {

    /** The calendar's many loads answer within this test, not as a later test's signed-out app. */
    @After
    public void settle() {
        long end = System.currentTimeMillis() + 2000;
        SignedInMaster.waitFor("loads answered", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void alarmRemindsAndConfirmSavesThreeDays() throws Exception {
        SignedInMaster master = SignedInMaster.create();
        JsonObject week = master.server.store.document(master.masterId, "/master/work_slots");
        for (String day : WorkScheduleTest.KEYS) {
            JsonObject hours = new JsonObject();
            hours.addProperty("start", 40);
            hours.addProperty("end", 72);
            JsonArray list = new JsonArray();
            list.add(hours);
            week.add(day, list);
        }

        // Reminders are for masters placed in the catalogue (approved on the server); the first
        // start loads the master anew, the next start sets the reminder alarm.
        master.server.store.master(master.masterId).addProperty("marketplace_status", "approved");
        Screens.main(master, null);
        SignedInMaster.waitFor("master reloaded", () -> GlobalData.getInstance().getCurrentMaster().marketplace_status != null);
        Screens.main(master, null);
        AlarmManager alarms = (AlarmManager) master.app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null
                    && ScheduleReminderReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                reminder = alarm.operation;
            }
        }
        assertNotNull("reminder alarm set", reminder);

        reminder.send();
        NotificationManager notifications = (NotificationManager) master.app.getSystemService(Context.NOTIFICATION_SERVICE);
        SignedInMaster.waitFor("reminder posted", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals(master.app.getString(R.string.schedule_reminder_confirm),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());

        // The master taps the notification: the system starts its MainActivity intent, which opens the reminder screen.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        while (shadowOf(master.app).getNextStartedActivity() != null) {
            // screens the earlier starts opened
        }
        posted.contentIntent.send();
        Intent tap = shadowOf(master.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ScheduleRemindActivity remind = Screens.next(main, ScheduleRemindActivity.class);
        SignedInMaster.waitFor("slots shown", () -> !remind.leftAdapter.loading && remind.leftList.getAdapter().getItemCount() > 0);
        remind.findViewById(R.id.schedule_confirm).performClick();
        SignedInMaster.waitFor("three days saved",
                () -> master.server.store.list(master.masterId, "/master/day_schedules").size() == 3);
    }
}
