/*
 * Handles broadcasts for WhatsApp reminders. It finds the stored ReminderNotification by event id,
 * period and the whatsapp channel, narrowed by notification type when one is passed. The default
 * open action marks the row used and starts WhatsAppResultActivity, which opens the chat. The
 * close action marks it closed and schedules WhatsappFloatingService. buildWhatsAppIntent builds
 * the chat intent that WhatsAppResultActivity launches.
 */
package ru.dalvetix.screens.master_sms;

import helpers.QueryBuilder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ru.dalvetix.model.ReminderNotification;

import logging.AppLog;

public class ReminderReceiver extends BroadcastReceiver {
    public static final String PARAM_EVENT_ID        = "ReminderReceiver.PARAM_EVENT_ID";
    public static final String PARAM_PERIOD          = "ReminderReceiver.PARAM_PERIOD";
    /**
     * A missing event id reads as 0 and a missing period as -1 in every lookup below.
     */
    public static final int    DEFAULT_VALUE         = 0;
    public static final int    ACTION_OPEN_MESSANGER = 1;
    public static final int    ACTION_CLOSE          = 2;
    public static final String PARAMS_ACTION         = "ReminderReceiver.PARAMS_ACTION";
    public static final String PARAMS_MESSAGE        = "ReminderReceiver.PARAMS_MESSAGE";
    public static final String PARAMS_TYPE           = "ReminderReceiver.PARAMS_TYPE";

    @Override
    public void onReceive(final Context context, Intent intent) {
        AppLog.logger.d("ReminderReceiver", "whatsapp notification receiver triggered");
        ReminderNotification notification;
        // Only a non-null type adds the NotificationType filter; an absent or null extra falls
        // back to the three-part match.
        if (intent.hasExtra(PARAMS_TYPE) && intent.getStringExtra(PARAMS_TYPE) != null) {
            notification =
                    QueryBuilder.selectFrom(ReminderNotification.class)
                            .where("EventId = ? AND Period = ? AND Channel LIKE ? AND NotificationType LIKE ?",
                                    intent.getIntExtra(PARAM_EVENT_ID, DEFAULT_VALUE),
                                    intent.getIntExtra(PARAM_PERIOD, -1),
                                    "whatsapp",
                                    intent.getStringExtra(PARAMS_TYPE))
                            .executeSingle();
        } else {
            notification = QueryBuilder.selectFrom(ReminderNotification.class)
                    .where("EventId = ? AND Period = ? AND Channel LIKE ?",
                            intent.getIntExtra(PARAM_EVENT_ID, DEFAULT_VALUE),
                            intent.getIntExtra(PARAM_PERIOD, -1),
                            "whatsapp")
                    .executeSingle();
        }
        // An intent without an action extra is treated as a request to open the chat.
        int action = intent.getIntExtra(PARAMS_ACTION, ACTION_OPEN_MESSANGER);
        if (action == ACTION_OPEN_MESSANGER) {
            // The chat screen starts even when no stored row matched.
            if (notification != null) {
                notification.used = true;
                notification.save();
            }
            AppLog.logger.d("ReminderReceiver", "whatsapp notification WhatsAppResultActivity.start");
            int eventId = intent.getIntExtra(PARAM_EVENT_ID, DEFAULT_VALUE);
            int period = intent.getIntExtra(PARAM_PERIOD, -1);
            String message = intent.getStringExtra(PARAMS_MESSAGE);
            Intent resultIntent = new Intent(context, WhatsAppResultActivity.class);
            // A receiver's context is not an activity, so NEW_TASK is needed to start one; with
            // CLEAR_TASK, any existing task is cleared first.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // These literals must equal WhatsAppResultActivity's private key constants, which hold
            // the same strings.
            resultIntent.putExtra("WhatsAppResultActivity.EXTRA_EVENT_ID", eventId);
            resultIntent.putExtra("WhatsAppResultActivity.EXTRA_PERIOD", period);
            resultIntent.putExtra("WhatsAppResultActivity.EXTRA_MESSAGE", message);
            context.startActivity(resultIntent);
        }
        // The close branch acts only when a row was found.
        if (notification != null && intent.getIntExtra(PARAMS_ACTION, ACTION_OPEN_MESSANGER) == ACTION_CLOSE) {
            notification.closed = true;
            notification.save();
            WhatsappFloatingService.scheduleStart(context);
        }
    }

    public static Intent buildWhatsAppIntent(String phoneNumber, String message) {
        Intent intent = new Intent();
        // The phone is inserted as given and only the message is encoded, with spaces becoming
        // '+', so "see you" becomes see+you.
        String uri = "whatsapp://send?phone=" + phoneNumber;
        try {
            uri = uri + "&text=" + URLEncoder.encode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intent.setData(Uri.parse(uri));
        // The message also travels in EXTRA_TEXT, and setFlags below replaces any flags rather
        // than adding to them.
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
