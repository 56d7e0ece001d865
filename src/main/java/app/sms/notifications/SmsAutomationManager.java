/*
 * Keeps the stored SmsNotification reminders of each event in step with the event and its reminder
 * settings, and drives sending them through alarms. updateEventNotifications creates, refreshes or
 * deletes rows for one event and hands each unsent one to SmsServiceConnector through
 * queueCustomerSms and queueSmsNotification. rescheduleTask, posted by postRescheduleTask, first
 * sends the rows that are due through dispatchSmsNotifications2 and sendSmsNotification. It then
 * arms the regular alarm and one alarm for the next reminder or marketing notice. The static
 * smsSender queue is shared by all of these and is set by the constructor or by getSmsSender.
 */
package app.sms.notifications;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;


import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.data.SalonQueries;
import app.task.TransactionManager;
import app.task.TransactionTask;
import app.template.SmsTemplateRenderer;
import app.util2.AppUtils;

import ru.dalvetix.SalonApp;
import ru.dalvetix.managers.new_sms.manager.RegularSendAlarmReceiver;
import ru.dalvetix.managers.new_sms.manager.SmsSendAlarmReceiver;
import ru.dalvetix.model.ChannelStatus;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MarketingNotification;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.SmsNotification;
import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.model.SmsSettings;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.sms.SmsQueue;
import ru.dalvetix.sms.SmsServiceConnector;

import sms.dispatch.SmsNotificationsManager;

import logging.AppLog;
import androidx.core.content.ContextCompat;

public final class SmsAutomationManager {
    /**
     * Must be set before EventsUpdateCallback.success runs, because that method dereferences it
     * without a null check.
     */
    public static SmsAutomationManager instance;
    /**
     * sendSmsNotification enqueues session keys on this queue and rescheduleTask flushes it. Every
     * constructor call replaces it.
     */
    public static SmsQueue smsSender;
    /**
     * Used to read SharedPreferences and to render templates.
     */
    public Context context;
    /**
     * Unit of work that postRescheduleTask submits to TransactionManager. Its steps run in a fixed
     * order, so due reminders are sent before the next alarm is chosen.
     */
    public TransactionTask rescheduleTask = new TransactionTask() {

        @Override // app.task.TransactionTask
        public final void execute() {
            // Runs first so that the rows sent now are marked Sent and drop out of the Sent = '0'
            // search below.
            SmsAutomationManager.this.dispatchSmsNotifications2();
            AppLog.logger.d("SmsAutomationNotificationsManager", "reschedule()");
            // Arms the regular alarm 39 minutes ahead, whatever reminder is chosen below.
            SmsAutomationManager.scheduleRegularTimeout();
            AppLog.logger.d("SmsAutomationNotificationsManager", "rescheduling events");
            List execute = new Select().from(SmsNotification.class).where("Sent = '0'").execute();
            ArrayList arrayList = new ArrayList();
            for (Object obj : execute) {
                // Re-reads the single stored row for the same event and period, and keeps it only
                // while that row is still unsent.
                SmsNotification smsNotification = (SmsNotification) QueryBuilder.select(SmsNotification.class).where("EventId=? AND Period=?", Integer.valueOf(((SmsNotification) obj).eventId), Integer.valueOf(((SmsNotification) obj).period)).executeSingle();
                if (smsNotification != null && !smsNotification.sent) {
                    arrayList.add(smsNotification);
                }
            }
            boolean isEmpty = arrayList.isEmpty();
            MarketingNotification marketingNotification = null;
            SmsNotification smsNotification2 = null;
            if (!isEmpty) {
                // Earliest notification whose send window has not yet passed
                Iterator it2 = arrayList.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    SmsNotification smsNotification3 = (SmsNotification) it2.next();
                    // A row counts while its firing time is later than now minus its period. With
                    // a 2-hour period, a 10:00 firing time still counts at 11:59 but not at 12:00.
                    if (smsNotification3.getFiringTime().getTime() > System.currentTimeMillis() - smsNotification3.getPeriodMillis()) {
                        smsNotification2 = smsNotification3;
                        break;
                    }
                }
                if (smsNotification2 != null) {
                    Iterator it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        SmsNotification smsNotification4 = (SmsNotification) it3.next();
                        if (smsNotification4.getFiringTime().getTime() > System.currentTimeMillis() - smsNotification4.getPeriodMillis() && smsNotification4.getFiringTime().getTime() < smsNotification2.getFiringTime().getTime()) {
                            smsNotification2 = smsNotification4;
                        }
                    }
                }
            }
            // Throws NullPointerException, before any alarm is set, if
            // SmsNotificationsManager.instance is null.
            Objects.requireNonNull(SmsNotificationsManager.instance);
            Calendar startOfDay = AppUtils.startOfDay(Calendar.getInstance());
            List execute2 = QueryBuilder.select(MarketingNotification.class).where("Sent = 0 AND Pending = 0 AND Date >= ?", Long.valueOf(startOfDay.getTimeInMillis())).execute();
            if (!execute2.isEmpty()) {
                Iterator it4 = execute2.iterator();
                Long l = Long.MAX_VALUE;
                while (it4.hasNext()) {
                    MarketingNotification marketingNotification2 = (MarketingNotification) it4.next();
                    // Starting from Long.MAX_VALUE lets the first unexpired notice after now win.
                    // Each later one replaces it only if it is earlier.
                    if (!marketingNotification2.isExpired() && marketingNotification2.getNoticeCalendar().getTimeInMillis() < l.longValue() && marketingNotification2.getNoticeCalendar().getTimeInMillis() > System.currentTimeMillis()) {
                        l = Long.valueOf(marketingNotification2.getNoticeCalendar().getTimeInMillis());
                        marketingNotification = marketingNotification2;
                    }
                }
            }
            // When both exist, the earlier one gets the alarm and a tie goes to the reminder. A
            // 15:00 notice and a 14:00 reminder arm 14:00; a 13:00 notice arms 13:00.
            if (marketingNotification != null) {
                Date time = marketingNotification.getNoticeCalendar().getTime();
                if (smsNotification2 == null) {
                    SmsAutomationManager.scheduleSmsAlarm(time);
                    AppLog.logger.d("SmsAutomationNotificationsManager", "marketing notification scheduled: " + marketingNotification);
                } else if (time.compareTo(smsNotification2.getFiringTime()) >= 0) {
                    Date sendDate = smsNotification2.getFiringTime();
                    SmsAutomationManager.scheduleSmsAlarm(sendDate);
                    AppLog.logger.d("SmsAutomationNotificationsManager", "notification scheduled: " + smsNotification2);
                } else {
                    SmsAutomationManager.scheduleSmsAlarm(marketingNotification.getNoticeCalendar().getTime());
                    AppLog.logger.d("SmsAutomationNotificationsManager", "marketing notification scheduled: " + marketingNotification);
                }
            } else if (smsNotification2 != null) {
                // A candidate's firing time can already be past. AlarmManager then fires the alarm
                // at once.
                SmsAutomationManager.scheduleSmsAlarm(smsNotification2.getFiringTime());
                AppLog.logger.d("SmsAutomationNotificationsManager", "notification scheduled: " + smsNotification2);
            }
            // Runs last, after the dispatch step may have enqueued keys.
            SmsAutomationManager.smsSender.scheduleFlush();
        }

        @Override // app.task.TransactionTask
        public final int getTransactionId() {
            return 38954;
        }

        @Override // app.task.TransactionTask
        public final void onError(Throwable th) {
        }

        @Override // app.task.TransactionTask
        public final void onFinish() {
        }

        @Override // app.task.TransactionTask
        public final void onStart() {
        }

        @Override // app.task.TransactionTask
        public final void onSuccess() {
        }
    };

    /**
     * Creates the shared queue from the application instance only if no constructor call has set
     * it yet.
     */
    public static SmsQueue getSmsSender() {
        if (smsSender == null) {
            smsSender = new SmsQueue(SalonApp.instance);
        }
        return smsSender;
    }

    /**
     * Arms a one-shot RTC_WAKEUP alarm for RegularSendAlarmReceiver, 39 minutes from now. The
     * alarm is exact and allowed while idle on Android 12 and up when canScheduleExactAlarms is
     * true. On Android 6 to 11 it is exact only when the SCHEDULE_EXACT_ALARM permission check
     * passes. Otherwise it falls back to an inexact set, which the system may delay. The same
     * intent and request code 5414 are reused, so each call replaces the earlier regular alarm
     * instead of adding another.
     */
    public static void scheduleRegularTimeout() {
        AppLog.logger.d("SmsAutomationNotificationsManager", "rescheduling regular timeout");
        AlarmManager alarmManager = (AlarmManager) SalonApp.instance.getSystemService("alarm");
        Intent intent = new Intent(SalonApp.instance, RegularSendAlarmReceiver.class);
        intent.setAction("ru.dalvetix.sms.SMS_REGULAR_ALARM");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 39);
        PendingIntent broadcast = PendingIntent.getBroadcast(SalonApp.instance, 5414, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM") == 0) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM") == 0) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
        }
    }

    /**
     * Arms the one send alarm for SmsSendAlarmReceiver at the given time. The same intent and
     * request code 5413 are reused, so each call replaces the previous send alarm. Where exact
     * alarms are allowed it uses setAlarmClock, whose show intent opens MainActivity with the
     * sms_settings extra. Otherwise setExact or an inexact set fires the broadcast directly.
     */
    public static void scheduleSmsAlarm(Date date) {
        AlarmManager.AlarmClockInfo alarmClockInfo;
        PendingIntent activity;
        AlarmManager alarmManager = (AlarmManager) SalonApp.instance.getSystemService("alarm");
        Intent intent = new Intent(SalonApp.instance, SmsSendAlarmReceiver.class);
        intent.setAction("ru.dalvetix.sms.SMS_TIME_ALARM");
        PendingIntent broadcast2 = PendingIntent.getBroadcast(SalonApp.instance, 5413, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()) {
            Intent intent2 = new Intent();
            intent2.setComponent(new ComponentName("ru.dalvetix", MainActivity.class.getName()));
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int defaultFlag = MainActivity.DEFAULT_FLAG;
            intent2.putExtra("sms_settings", true);
            activity = PendingIntent.getActivity(SalonApp.instance, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmClockInfo = new AlarmManager.AlarmClockInfo(date.getTime(), activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM") == 0) {
            Intent intent3 = new Intent();
            intent3.setComponent(new ComponentName("ru.dalvetix", MainActivity.class.getName()));
            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int defaultFlag2 = MainActivity.DEFAULT_FLAG;
            intent3.putExtra("sms_settings", true);
            activity = PendingIntent.getActivity(SalonApp.instance, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmClockInfo = new AlarmManager.AlarmClockInfo(date.getTime(), activity);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(SalonApp.instance, "android.permission.SCHEDULE_EXACT_ALARM") == 0) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), broadcast2);
            return;
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), broadcast2);
            return;
        }
        // Only the two alarm-clock branches reach this line; the other two return after setting
        // the broadcast alarm.
        alarmManager.setAlarmClock(alarmClockInfo, broadcast2);
    }

    /**
     * Sends each unsent row whose firing time has come but is less than one period old. With a
     * 24-hour period and a 09:00 firing time, the row is sent on any run from 09:00 until just
     * before 09:00 the next day, and is skipped after that.
     */
    public final void dispatchSmsNotifications2() {
        AppLog.logger.d("SmsAutomationNotificationsManager", "dispatchSmsNotifications()");
        AppLog.logger.d("SmsAutomationNotificationsManager", "dispatching notifications");
        List execute = new Select().from(SmsNotification.class).where("Sent = '0'").execute();
        ArrayList arrayList = new ArrayList(execute.size());
        Iterator it = execute.iterator();
        while (it.hasNext()) {
            SmsNotification smsNotification = (SmsNotification) it.next();
            Date sendDate = smsNotification.getFiringTime();
            if (sendDate.getTime() <= System.currentTimeMillis() && sendDate.getTime() > System.currentTimeMillis() - smsNotification.getPeriodMillis()) {
                arrayList.add(smsNotification);
            }
        }
        // The set collapses rows that compare equal, so each is passed to sendSmsNotification
        // once. The send order is then unspecified.
        HashSet hashSet = new HashSet();
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            hashSet.add((SmsNotification) it2.next());
        }
        Iterator it3 = hashSet.iterator();
        while (it3.hasNext()) {
            sendSmsNotification((SmsNotification) it3.next());
        }
    }

    public final String buildSessionKey(int eventId, int period, String notificationType) {
        if (TextUtils.isEmpty(notificationType) || period > 0) {
            return ViewInflater.concat("session_reminder@", eventId, ".", period);
        }
        return "session_reminder@" + eventId + "." + period + "." + notificationType;
    }

    /**
     * Returns false when there is no current master. Otherwise it needs the per-master flag, keyed
     * on sms_notifications_new plus the master id and false by default, and a supported SMS app.
     */
    public final boolean isSmsEnabled() {
        Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        if (currentMaster == null) {
            return false;
        }
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(getCurrentMaster() != null ? QueryBuilder.builderOf("sms_notifications_new").append(getCurrentMaster().id).toString() : "sms_notifications_new", false) && SmsServiceConnector.instance.isSmsAppSupported();
    }

    /**
     * Submits the same rescheduleTask object every time.
     */
    public final void postRescheduleTask() {
        TransactionManager.instance.submit(this.rescheduleTask);
    }

    /**
     * Renders the reminder text from the event and its master and fills an external-mode
     * SmsNotification of the scheduling model. It carries the session key, event id, phone, firing
     * date and local time, and goes to SmsServiceConnector. On a TemplateException the trace is
     * printed and nothing is scheduled.
     */
    public final void queueSmsNotification(String name, Event event, SmsNotification smsNotification) {
        ru.dalvetix.smsscheduling.model.SmsNotification scheduledSms = new ru.dalvetix.smsscheduling.model.SmsNotification();
        SmsServiceConnector connector = SmsServiceConnector.instance;
        try {
            Master master = SalonQueries.getMasterById(event.master_id);
            SmsTemplateRenderer renderer = new SmsTemplateRenderer();
            Context context = this.context;
            SmsTemplateRenderer.TemplateValues params = SmsTemplateRenderer.TemplateValues.forEvent(event, master);
            String text = renderer.renderTemplate(context, smsNotification.smsText, params);
            scheduledSms.sourceId = buildSessionKey(event.id, smsNotification.period, smsNotification.notificationType);
            scheduledSms.entitySourceId = Integer.toString(event.id);
            scheduledSms.name = name;
            scheduledSms.phone = event.contact.phone;
            scheduledSms.date = smsNotification.getFiringTime();
            Calendar calendar = smsNotification.getEventCalendar();
            // Steps back by the reminder period to get its local time. An event at 14:30 with
            // period 2 gives 12:30, which is stored as 12.5.
            calendar.add(Calendar.HOUR_OF_DAY, -smsNotification.period);
            float hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Time of day as fractional hours
            scheduledSms.time = calendar.get(Calendar.MINUTE) / 60.0F + hour;
            scheduledSms.text = text;
            scheduledSms.mode = ru.dalvetix.smsscheduling.model.SmsNotification.Mode.external;
            connector.scheduleSmsNotification(scheduledSms);
        } catch (SmsTemplateRenderer.TemplateException renderException) {
            renderException.printStackTrace();
        }
    }

    /**
     * Brings the stored reminders of one event in line with its state and its merged reminder
     * settings. Nothing happens for a null event or while the connector is not connected.
     */
    public final void updateEventNotifications(Event event) {
        Event.EventState state;
        if (event == null || !SmsServiceConnector.instance.connected) {
            return;
        }
        Contact contact = event.contact;
        String customerPhone = contact != null ? contact.phone : "";
        // Reminders are dropped for events that have ended, have no phone or saved contact, are
        // canceled, moved or rejected, or belong to another master. The employer id when it is
        // positive, otherwise master_id, must equal the current master. Only rows with Period > 0
        // are deleted, each after its scheduled SMS is given status 0.
        if (event.getEndDate().getTime() <= System.currentTimeMillis() || TextUtils.isEmpty(customerPhone) || (((state = event.state) == Event.EventState.canceled || state == Event.EventState.moved || state == Event.EventState.rejected) || event.contact == null || event.contact.id <= 0 || ((event.employer_id > 0 && getCurrentMaster().id != event.employer_id) || (event.employer_id <= 0 && getCurrentMaster().id != event.master_id)))) {
            for (SmsNotification smsNotification2 : QueryBuilder.select(SmsNotification.class).where("EventId = ? AND Period > 0", Integer.valueOf(event.id)).<SmsNotification>execute()) {
                SmsServiceConnector.instance.updateSmsStatus(buildSessionKey(event.id, smsNotification2.period, smsNotification2.notificationType), 0);
                smsNotification2.delete();
            }
            return;
        }
        // Names fall back in two steps: the event's master falls back to the current master, and
        // the host master falls back to the event's master when employer_id is not positive or not
        // found.
        Master masterById = SalonQueries.getMasterById(event.master_id);
        if (masterById == null) {
            masterById = getCurrentMaster();
        }
        int i = event.employer_id;
        Master masterById2;
        if (i <= 0 || (masterById2 = SalonQueries.getMasterById(i)) == null) {
            masterById2 = masterById;
        }
        ArrayList arrayList = new ArrayList();
        // Customer settings are merged with the current master's. queueCustomerSms builds the same
        // merge, so both see the same settings.
        SmsSettings smsSettings = new SmsSettings(event.getRemindSettings().getCustomerSettings());
        smsSettings.mergeFrom(getCurrentMaster().getOrCreateSmsSettings());
        Iterator<SmsSetting> it = smsSettings.iterator();
        while (it.hasNext()) {
            SmsSetting next = it.next();
            // Any setting whose Android send channel is not enabled loses its stored row, and its
            // scheduled SMS status is set to null, even if the setting is active.
            if (next.is_send_sms_by_android != ChannelStatus.enabled) {
                ActiveAndroid.getDatabase().execSQL("DELETE FROM SMSNotification WHERE EventId = ? AND Period = ?", new String[]{Integer.toString(event.id), Integer.toString(next.period)});
                SmsServiceConnector.instance.updateSmsStatus(buildSessionKey(event.id, next.period, next.title), null);
            }
        }
        Iterator<SmsSetting> it2 = smsSettings.filterByActive(true).iterator();
        while (it2.hasNext()) {
            SmsSetting next2 = it2.next();
            // Only settings that are both active and sent by Android create or refresh a row.
            // Looking rows up by event id and period keeps one row per pair.
            if (next2.is_active.isEnabled() && next2.is_send_sms_by_android.isEnabled()) {
                SmsNotification smsNotification3 = (SmsNotification) QueryBuilder.select(SmsNotification.class).where("EventId=? AND Period=?", Integer.valueOf(event.id), Integer.valueOf(next2.period)).executeSingle();
                if (smsNotification3 == null) {
                    SmsNotification smsNotification4 = new SmsNotification();
                    smsNotification4.eventDate = event.date;
                    smsNotification4.masterId = getCurrentMaster().id;
                    smsNotification4.eventHour = event.start_slot;
                    smsNotification4.eventId = event.id;
                    smsNotification4.masterName = masterById.first_name + " " + masterById.last_name;
                    smsNotification4.hostMasterName = masterById2.first_name + " " + masterById2.last_name;
                    smsNotification4.period = next2.period;
                    smsNotification4.customerPhone = customerPhone;
                    smsNotification4.customerName = event.contact.getLegalName();
                    smsNotification4.smsText = next2.sms_text;
                    // Skip reminders whose lead time has already passed
                    if (smsNotification4.getEventCalendar().getTimeInMillis() - System.currentTimeMillis() >= smsNotification4.period * 1000 * 60 * 60) {
                        arrayList.add(smsNotification4);
                        AppLog.logger.d("SmsAutomationNotificationsManager", "notification added: " + smsNotification4);
                    }
                } else {
                    // An existing row keeps its period and its sent flag. Its event, master, phone
                    // and text fields are refreshed and saved, and it is queued again only while
                    // unsent, so the connector gets the new text and time.
                    smsNotification3.eventHour = event.start_slot;
                    smsNotification3.eventDate = event.date;
                    smsNotification3.smsText = next2.sms_text;
                    smsNotification3.customerPhone = customerPhone;
                    smsNotification3.masterName = masterById.first_name + " " + masterById.last_name;
                    smsNotification3.hostMasterName = masterById2.first_name + " " + masterById2.last_name;
                    smsNotification3.customerName = event.contact.getLegalName();
                    smsNotification3.save();
                    if (!smsNotification3.sent) {
                        queueCustomerSms(event, smsNotification3);
                    }
                    AppLog.logger.d("SmsAutomationNotificationsManager", "notification updated: " + smsNotification3);
                }
            }
        }
        // New rows are saved and queued only after the loop. A setting whose lead time has already
        // passed leaves no row at all.
        if (arrayList.isEmpty()) {
            return;
        }
        Iterator it3 = arrayList.iterator();
        while (it3.hasNext()) {
            SmsNotification smsNotification4 = (SmsNotification) it3.next();
            smsNotification4.save();
            queueCustomerSms(event, smsNotification4);
        }
    }

    /**
     * For a positive event id and period, the stored row is checked instead of the passed object;
     * otherwise the object itself is used. If the stored row is already sent, the passed object is
     * marked sent and nothing is enqueued. Otherwise the session key goes onto smsSender and every
     * row with that event id and period is set Sent, so later dispatch runs skip it.
     */
    public final void sendSmsNotification(SmsNotification smsNotification) {
        SmsNotification smsNotification2 = (smsNotification.eventId <= 0 || smsNotification.period <= 0) ? smsNotification : (SmsNotification) QueryBuilder.select(SmsNotification.class).where("EventId=? AND Period=?", Integer.valueOf(smsNotification.eventId), Integer.valueOf(smsNotification.period)).executeSingle();
        if (smsNotification2 != null && smsNotification2.sent) {
            smsNotification.sent = true;
        }
        if (smsNotification2 != null && !smsNotification.sent) {
            smsSender.enqueue(buildSessionKey(smsNotification2.eventId, smsNotification2.period, smsNotification2.notificationType));
            ActiveAndroid.execSQL("UPDATE SMSNotification SET Sent=? WHERE EventId=? AND Period=?", new Object[]{Boolean.TRUE, Integer.valueOf(smsNotification.eventId), Integer.valueOf(smsNotification.period)});
            AppLog.logger.d("SmsAutomationNotificationsManager", QueryBuilder.builderOf("notification sent: ").append(smsNotification.toString()).toString());
        }
    }

    /**
     * Replaces the shared static queue, so the most recently constructed manager decides which
     * SmsQueue everyone uses.
     */
    public SmsAutomationManager(Context context) {
        this.context = context;
        smsSender = new SmsQueue(context);
    }

    public final Master getCurrentMaster() {
        return GlobalData.getInstance().getCurrentMaster();
    }

    /**
     * Returns rows that carry an error, plus unsent rows whose event is still ahead but whose
     * firing time is more than one period ago. Those rows lie past the window in which
     * dispatchSmsNotifications2 sends. Example: with a 2-hour period, an 08:00 firing time and a
     * 15:00 event, the row is listed from 10:00 until 15:00.
     */
    public final List<SmsNotification> getPendingNotifications() {
        List<SmsNotification> execute = new Select().from(SmsNotification.class).where("Sent = '0' OR (Error != '' AND Error IS NOT NULL)").execute();
        ArrayList<SmsNotification> arrayList = new ArrayList<>(execute.size());
        for (SmsNotification smsNotification : execute) {
            if (!TextUtils.isEmpty(smsNotification.error) || (smsNotification.getEventCalendar().getTimeInMillis() > System.currentTimeMillis() && smsNotification.getFiringTime().getTime() + smsNotification.getPeriodMillis() < System.currentTimeMillis())) {
                arrayList.add(smsNotification);
            }
        }
        return arrayList;
    }

    /**
     * Finds the customer-target setting with the reminder's period and uses its title as the SMS
     * name. With no match, nothing is queued.
     */
    public final void queueCustomerSms(Event event, SmsNotification smsNotification) {
        SmsSettings smsSettings = new SmsSettings(event.getRemindSettings().getCustomerSettings());
        smsSettings.mergeFrom(getCurrentMaster().getOrCreateSmsSettings());
        SmsSetting findByPeriodAndTarget = smsSettings.findByPeriodAndTarget(smsNotification.period, SmsSetting.Target.customer);
        if (findByPeriodAndTarget != null) {
            queueSmsNotification(findByPeriodAndTarget.title, event, smsNotification);
        }
    }
}
