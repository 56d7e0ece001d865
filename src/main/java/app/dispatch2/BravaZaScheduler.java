/*
 * Sends a bulk SMS dispatch in portions and schedules the alarm for the next portion.
 * sendDispatchPortion compares the dispatch's contactIdsToSend with contactIdsSent, queues one SMS
 * notification per contact with a phone, and records each processed id. It sets state 2 once no
 * ids remain, then saves the dispatch and posts it on EventBus. scheduleAlarm picks the alarm API
 * by OS version and exact-alarm permission. postDispatch hands a task to the main-thread handler.
 */
package app.dispatch2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.dispatch.TaskRunnable;
import app.template.DispatchInProgressHolder;
import app.sms.notifications.SmsAutomationManager;
import app.util2.AppUtils;
import app.data.SalonQueries;
import logging.AppLog;
import ru.dalvetix.sms.SmsServiceConnector;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.managers.new_sms.bravaza.BravaZaAlarmReceiver;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.bravaza.BravaZaInProgress;
import ru.dalvetix.smsscheduling.model.SmsNotification;
import de.greenrobot.event.EventBus;
import androidx.core.content.ContextCompat;

public final class BravaZaScheduler {

    public static BravaZaScheduler instance;
    public Context context;
    /**
     * Bound to the main looper, so tasks posted by postDispatch run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // ─── Scheduling ──────────────────────────────────────────────────────────

    public final void scheduleAlarm(long triggerAtMillis) {
        AlarmManager am = (AlarmManager) SalonApp.instance.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, BravaZaAlarmReceiver.class);
        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each new
        // schedule therefore replaces the pending alarm rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                SalonApp.instance, 2174, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // On Android 12 and later, setAlarmClock is used only when canScheduleExactAlarms reports
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && am.canScheduleExactAlarms()) {
            AlarmManager.AlarmClockInfo clockInfo =
                    new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent);
            am.setAlarmClock(clockInfo, pendingIntent);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM") != PackageManager.PERMISSION_GRANTED) {
            // Inside this branch, setExact is reached only below M when the permission check
            // passes; all other paths here use the inexact set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM") == PackageManager.PERMISSION_GRANTED) {
                // triggerAtMillis is wall-clock epoch time, and the alarm
                // wakes the device.
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } else {
                // Inexact: the system may defer or batch the delivery.
                am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            }
        } else {
            // Reached only on M through R with SCHEDULE_EXACT_ALARM granted.
            AlarmManager.AlarmClockInfo clockInfo =
                    new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent);
            am.setAlarmClock(clockInfo, pendingIntent);
        }

        AppLog.instance.log("BravaZaManager", "Next sms dispatch portion scheduled");
    }

    // ─── Sending ─────────────────────────────────────────────────────────────

    public final void sendDispatchPortion(BravaZaInProgress dispatch) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        List<Contact> contacts = SalonQueries.getContacts(master);

        List<Integer> thisPortion = new ArrayList<>();
        List<Contact> portionContacts = new ArrayList<>();

        String body = dispatch.loadBravaZa().body;

        // An empty or null body does nothing: no ids are recorded, nothing is saved and no event
        // is posted.
        if (!TextUtils.isEmpty(body)) {
            // Take up to 10 contacts for this portion
            List<Integer> pending = AppUtils.filter(
                    dispatch.contactIdsToSend,
                    id -> !dispatch.contactIdsSent.contains(id)
            );
            // Keeps the order of contactIdsToSend. For example, 25 pending ids are sent as 10,
            // then 10, then 5 over three calls.
            for (int i = 0; i < pending.size() && i < 10; i++) {
                thisPortion.add(pending.get(i));
            }

            // Map IDs → Contact objects
            for (int j = 0; j < thisPortion.size(); j++) {
                int contactId = thisPortion.get(j);
                // Ids with no contact for the current master are dropped and added to
                // contactIdsSent so they are not selected again.
                Contact contact = AppUtils.find(contacts, new IdMatchPredicate(contactId, 0));
                if (contact != null) {
                    portionContacts.add(contact);
                } else if (!dispatch.contactIdsSent.contains(contactId)) {
                    dispatch.contactIdsSent.add(contactId);
                }
            }

            // Send to each contact
            for (Contact contact : portionContacts) {
                // Contacts without a phone get no SMS but are still added to contactIdsSent below,
                // so they are not picked again.
                if (!TextUtils.isEmpty(contact.phone)) {
                    AppLog.instance.log("BravaZaManager",
                            "Dispatch sms sent to: " + contact.phone);
                    // The notification gets the digits-only phone, while sourceId is built from
                    // the raw contact.phone.
                    String phone = contact.getDigitsPhone();
                    Calendar cal = Calendar.getInstance();
                    SmsNotification notification = new SmsNotification();
                    try {
                        // The same sourceId is later passed to the sender queue, linking the
                        // queued entry to this notification.
                        notification.sourceId = "dispatch@" + dispatch.bravaZaId + "_" + contact.phone;
                        notification.entitySourceId = Integer.toString(dispatch.bravaZaId);
                        notification.name = SalonApp.instance.getString(R.string.sms_dispatch_title);
                        notification.phone = phone;
                        // Cloning leaves cal untouched for the hour and minute read on the next
                        // line, whatever toDateOnly does to its argument.
                        notification.date = AppUtils.toDateOnly((Calendar) cal.clone()).getTime();
                        // Stores the time as fractional hours; for example, 14:30 becomes 14.5.
                        notification.time = (float) cal.get(Calendar.HOUR_OF_DAY) +
                                (float) cal.get(Calendar.MINUTE) / 60.0F;
                        notification.text = body;
                        notification.mode = SmsNotification.Mode.external;
                        notification.visible = false;
                        SmsServiceConnector.instance.scheduleSmsNotification(notification);
                        SmsAutomationManager.getSmsSender().enqueue(notification.sourceId);
                        AppLog.instance.log("BravaZaManager", "sms dispatch send for " + phone);
                    } catch (Exception e) {
                        AppLog.instance.log("BravaZaManager", "sms dispatch failed for " + phone);
                        AppLog.instance.logException(e);
                        e.printStackTrace();
                    }
                }
                // The contains check keeps contactIdsSent free of duplicates.
                if (!dispatch.contactIdsSent.contains(contact.id)) {
                    dispatch.contactIdsSent.add(contact.id);
                }
            }

            // Check if all contacts are processed
            List<Integer> remaining = AppUtils.filter(
                    dispatch.contactIdsToSend,
                    id -> !dispatch.contactIdsSent.contains(id)
            );
            if (remaining.isEmpty()) {
                dispatch.state = 2;
                AppLog.instance.log("BravaZaManager", "Sms Dispatch completed");
            }

            // Saved and posted after every portion, whether or not the dispatch is complete.
            dispatch.save();
            EventBus.getDefault().post(new DispatchInProgressHolder(dispatch));
        }
    }

    /**
     * This context is used only for the Intent target; the alarm service and the PendingIntent use
     * SalonApp.instance.
     */
    public BravaZaScheduler(Context context) {
        this.context = context;
    }

    // ─── postDispatch ────────────────────────────────────────────────────────

    public final synchronized void postDispatch() {
        // Only posts the task and returns; the work runs later on the main thread.
        handler.post(new TaskRunnable(this, 7));
    }
}
