package ru.dalvetix.managers.boot;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.dispatch2.BravaZaScheduler;
import app.reminder2.ReminderScheduler;
import app.sms.notifications.SmsAutomationManager;
import logging.AppLog;
import sms.dispatch.SmsNotificationsManager;

/**
 * The app's background work in one job. MainActivity.onStart, the SMS app connection and every
 * alarm receiver (master reminders, session SMS send time, the regular SMS alarm, the next portion
 * of a mass SMS dispatch) only enqueue an empty intent here; the job then sends what is due and
 * arms the next alarms.
 */
public class BootCompleteJobService extends JobIntentService {
    public static final int JOB_ID = 1002;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BootCompleteJobService.class, JOB_ID, work);
    }

    public static void startWork(Context context, Intent work) {
        enqueueWork(context, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        AppLog.instance.d("BootCompleteJobService", "handling work");
        // Master reminders due now are shown, then the alarm for the next one is set.
        ReminderScheduler.instance.postRescheduleTask();
        // Session SMS due now are sent, then the regular and send-time alarms are set again.
        SmsAutomationManager.instance.postRescheduleTask();
        // Marketing notifications are rebuilt and sent (at most once a minute).
        SmsNotificationsManager.instance.updateThrottled();
        // The next portion of a running mass dispatch.
        BravaZaScheduler.instance.postDispatch();
    }
}
