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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;
import ru.dalvetix.screens.schedule_reminder.ScheduleReminderReceiver;
import testing.Screens;
import testing.SignedInMaster;

/**
 * The app start sets the reminder alarm; the alarm posts "confirm your schedule"; its tap
 * starts the main screen, which opens the three-day screen of free times, whose confirm closes the
 * tapped times of the three days.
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
        master.workingWeek(40, 72);

        // Tomorrow's session 12:00-13:00 and the master's half-hour break after sessions, saved on another device.
        master.server.store.master(master.masterId).addProperty("timebreak_enabled", true);
        master.server.store.master(master.masterId).addProperty("timebreak_duration", "0.5");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        JsonObject session = new JsonObject();
        session.addProperty("kind", "event");
        session.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()));
        session.addProperty("start_slot", 12f);
        session.addProperty("end_slot", 13f);
        session.addProperty("state", "accepted");
        master.insert("/master/events", session);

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

        ScheduleRemindActivity remind = remind(master, reminder);
        // tomorrow is free from 10:00 to 18:00 but for the session and the half hour after it
        List<String> shown = times(remind.centerList);
        assertEquals("11:45", shown.get(shown.indexOf("13:30") - 1));
        assertEquals(32 - 4 - 2, shown.size());

        // 15:00 tapped closed; the next reminder shows the day's other times still free
        for (int i = 0; i < remind.centerList.getChildCount(); i++) {
            if (Screens.texts(remind.centerList.getChildAt(i)).contains("15:00")) {
                remind.centerList.getChildAt(i).performClick();
            }
        }
        remind.findViewById(R.id.schedule_confirm).performClick();
        SignedInMaster.waitFor("three days saved",
                () -> master.server.store.list(master.masterId, "/master/day_schedules").size() == 3);
        shown.add(shown.indexOf("15:00") + 1, master.app.getString(R.string.sched_slot_closed));
        assertEquals(shown, times(remind(master, reminder).centerList));
    }

    /**
     * The alarm goes off and posts "confirm your schedule"; the master taps it: the system starts
     * its MainActivity intent, which opens the reminder screen with the three days' times.
     */
    static ScheduleRemindActivity remind(SignedInMaster master, PendingIntent reminder) throws Exception {
        NotificationManager notifications = (NotificationManager) master.app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        reminder.send();
        SignedInMaster.waitFor("reminder posted", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        assertEquals(master.app.getString(R.string.schedule_reminder_confirm),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        while (shadowOf(master.app).getNextStartedActivity() != null) {
            // screens the earlier starts opened
        }
        posted.contentIntent.send();
        Intent tap = shadowOf(master.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        ScheduleRemindActivity remind = Screens.next(main, ScheduleRemindActivity.class);
        SignedInMaster.waitFor("slots shown", () -> !remind.centerAdapter.loading);
        return remind;
    }

    /** A column's rows as shown (laid out whole): each time, and "closed" under a closed one. */
    static List<String> times(RecyclerView column) {
        column.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 1000, 20000);
        return Screens.texts(column);
    }
}
