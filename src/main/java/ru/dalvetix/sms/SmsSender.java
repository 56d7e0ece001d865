package ru.dalvetix.sms;

import android.os.RemoteException;

import java.util.Calendar;

import app.data.SalonQueries;
import app.sms.notifications.SmsAutomationManager;
import app.template.SmsTemplateRenderer;
import app.util2.AppUtils;

import logging.AppLog;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.smsscheduling.model.SmsNotification;

/**
 * Sends the SMS that a customer notification setting prescribes for an event from the phone:
 * either at once through the SMS automator app, or by handing the setting and the event to the SMS
 * module, which renders and sends it itself.
 */
public final class SmsSender {

    /**
     * Through the SMS automator: the setting's message is rendered for the event here and scheduled
     * for right now, then queued for sending. A message that does not render sends nothing.
     */
    public static void sendEventSms(NotificationSetting setting, Event event) {
        SmsServiceConnector connector = SmsServiceConnector.instance;
        if (connector == null || event.contact == null) {
            return;
        }
        Master master = SalonQueries.getMasterById(event.master_id);
        if (master == null) {
            master = GlobalData.getInstance().getCurrentMaster();
        }
        String text;
        try {
            text = new SmsTemplateRenderer().renderTemplate(SalonApp.instance, setting.message,
                    SmsTemplateRenderer.TemplateValues.forEvent(event, master));
        } catch (Exception e) {
            AppLog.instance.log("SmsSender", "event sms not rendered: " + event.id);
            AppLog.instance.logException(e);
            return;
        }
        Calendar now = Calendar.getInstance();
        SmsNotification notification = new SmsNotification();
        // One id per event and notification type, e.g. "event@12_created_event".
        notification.sourceId = "event@" + event.id + "_" + setting.name;
        notification.entitySourceId = Integer.toString(event.id);
        notification.name = setting.title;
        notification.phone = event.contact.getDigitsPhone();
        // Time of day as fractional hours, e.g. 14:30 becomes 14.5.
        notification.time = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0F;
        notification.date = AppUtils.toDateOnly((Calendar) now.clone()).getTime();
        notification.text = text;
        notification.mode = SmsNotification.Mode.external;
        notification.visible = false;
        connector.scheduleSmsNotification(notification);
        SmsAutomationManager.getSmsSender().enqueue(notification.sourceId);
        AppLog.instance.log("SmsSender", "event sms sent for " + event.id);
    }

    /**
     * Through the SMS module: only while it is connected; otherwise nothing is sent.
     */
    public static void queueEventSms(NotificationSetting setting, Event event) {
        app.template.SmsServiceConnector module = app.template.SmsServiceConnector.instance;
        if (module == null || !module.isConnected()) {
            return;
        }
        try {
            module.service.applyNotificationSetting(setting, event);
        } catch (RemoteException e) {
            AppLog.instance.logException(e);
        }
    }

    private SmsSender() {
    }
}
