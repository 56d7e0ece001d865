/*
 * Turns the stored reminder state into one alarm that broadcasts to ScheduleReminderReceiver.
 * Reading the state through ReminderStateStore can itself create and save the first waiting state.
 * A disabled state cancels the alarm; the other states set it, and setAlarm chooses an exact or
 * inexact alarm from the API level and the exact-alarm permission.
 */
package app.schedulereminder;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.schedule_reminder.ScheduleReminderReceiver;

import logging.AppLog;
import androidx.core.content.ContextCompat;

/**
 * Keeps track of the current reminder state and schedules the next reminder alarm.
 */
public final class ScheduleReminderManager {
    public static ScheduleReminderManager instance;
    public Context context;
    public ReminderStateStore stateStore;

    public ScheduleReminderManager(final Context context) {
        this.context = context;
        stateStore = new ReminderStateStore();
    }

    /**
     * Cancels the alarm when reminders are disabled, otherwise schedules the next one:
     * <p>the start of a reminder series three days after the stored time, at 10 o'clock,
     * <p>or, while fewer than 14 reminders were sent, the next reminder on the following day at 10 o'clock.
     */
    public void updateAlarm() {
        final Intent intent = new Intent(context, ScheduleReminderReceiver.class);
        intent.setAction("ru.dalvetix.SCHEDULE_REMINDER_ALARM");
        // The same receiver, action and request code 9228 return the same PendingIntent on each
        // call. So the cancel here and any later set act on one alarm, and a new set replaces the
        // pending one. FLAG_IMMUTABLE is required for PendingIntents from Android 12.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 9228, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final ReminderStateStore.ReminderState state = stateStore.getState(context);

        if (state instanceof ReminderStateStore.DisabledState) {
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            log("notification canceled");
        }

        // A sending state with 14 or more sent reminders returns false, so neither branch runs and
        // any pending alarm is left as it is.
        if (state.isWaitingForPush()) {
            if (state instanceof ReminderStateStore.WaitingForTimeoutState) {
                final ReminderStateStore.WaitingForTimeoutState st = (ReminderStateStore.WaitingForTimeoutState) state;

                log("scheduling start of reminder seria at: " + new Date(st.getTimeoutMillis()));
                setAlarm(pendingIntent, st.getTimeoutMillis());
            }

            if (state instanceof ReminderStateStore.SendingPushesState) {
                // schedule next day
                final Calendar c  = AppUtils.clearTime(Calendar.getInstance());

                // The hour is set on today before a day is added, so a call on Wednesday schedules
                // Thursday at 10:00.
                c.set(Calendar.HOUR_OF_DAY, 10);
                c.add(Calendar.DAY_OF_YEAR, 1);

                log("scheduling seria reminder at: " + c.getTime() + " seria order: " + ((ReminderStateStore.SendingPushesState) state).sentCount);
                setAlarm(pendingIntent, c.getTimeInMillis());
            }
        }
    }

    /**
     * Chooses the most exact alarm that is allowed. RTC_WAKEUP is wall-clock time that
     * wakes the device.
     */
    public void setAlarm(PendingIntent intent, long millis) {
        final AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Exact while-idle timing is used in two cases: on Android 12 and later when exact alarms
        // are allowed, and on Android 6 through 11 when SCHEDULE_EXACT_ALARM is granted. The
        // permission is checked against the application instance, not context.
        if (
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && m.canScheduleExactAlarms()) ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SalonApp.instance, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED)
        ) {
            m.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, millis, intent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SalonApp.instance, Manifest.permission.SCHEDULE_EXACT_ALARM) == PackageManager.PERMISSION_GRANTED) {
            m.setExact(AlarmManager.RTC_WAKEUP, millis,intent);
        } else {
            // The plain set lets the system shift delivery, so the reminder may arrive later than
            // the requested time.
            m.set(AlarmManager.RTC_WAKEUP, millis, intent);
        }

        log("schedule reminder scheduled at: " + new Date(millis));
    }

    public void log(String s) {
        AppLog.instance.d("ScheduleReminder", s);
    }
}
