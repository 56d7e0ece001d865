/*
 * Opens a WhatsApp chat for one reminder and records how it ended. onStart loads the Event from
 * EventStore, or from the server through SalonRepository when it is not stored locally. It then
 * launches ReminderReceiver.buildWhatsAppIntent for the contact's phone under
 * WHATSAPP_NOTIFICATION. onActivityResult reloads the matching ReminderNotification, marks it sent
 * and either used or refused, and finishes. A NotSentEvent is posted on the EventBus after each
 * launch and each recorded result.
 */
package ru.dalvetix.screens.master_sms;

import helpers.QueryBuilder;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;


import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.ReminderNotification;

import app.data.EventStore;

import logging.AppLog;

import app.api.callbacks.SalonRepository;
import de.greenrobot.event.EventBus;

public class WhatsAppResultActivity extends Activity {
    public static final  int    DEFAULT_VALUE         = 0;
    private static final String EXTRA_EVENT_ID        = "WhatsAppResultActivity.EXTRA_EVENT_ID";
    private static final String EXTRA_PERIOD          = "WhatsAppResultActivity.EXTRA_PERIOD";
    private static final String EXTRA_MESSAGE         = "WhatsAppResultActivity.EXTRA_MESSAGE";
    /**
     * The request code that ties the chat launch to onActivityResult; any other code only
     * finishes.
     */
    public static final  int    WHATSAPP_NOTIFICATION = 1385;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matched by event id, period and the whatsapp channel only, without the notification type
        // the receiver may use.
        final ReminderNotification whatsAppNotification =
                QueryBuilder.selectFrom(ReminderNotification.class)
                        .where("EventId = ? AND Period = ? AND Channel LIKE ?",
                                getIntent().getIntExtra(EXTRA_EVENT_ID, DEFAULT_VALUE),
                                getIntent().getIntExtra(EXTRA_PERIOD, -1),
                                "whatsapp")
                        .executeSingle();
        if (whatsAppNotification != null && requestCode == WHATSAPP_NOTIFICATION) {
            // Either outcome marks the row sent and clears closed; RESULT_OK adds used, and any
            // other result sets refused instead.
            whatsAppNotification.closed = false;
            whatsAppNotification.sent = true;
            if (resultCode == RESULT_OK) {
                whatsAppNotification.used = true;
                whatsAppNotification.save();
                EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
            } else {
                whatsAppNotification.used = false;
                whatsAppNotification.refused = true;
                whatsAppNotification.save();
                EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
            }
        }
        // Finishes even when no row matched or the request code differs.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.logger.d("ReminderReceiver", "WhatsAppResultActivity started");
        // Only work done before onStart returns is covered; the server callbacks run later,
        // outside this try.
        try {
            Event event =
                    EventStore.findById(getIntent().getIntExtra(EXTRA_EVENT_ID, DEFAULT_VALUE));
            if (event != null) {
                String message = getIntent().getStringExtra(EXTRA_MESSAGE);
                // A null contact throws here and lands in the catch.
                startActivityForResult(
                        ReminderReceiver.buildWhatsAppIntent(event.contact.phone, message),
                        WHATSAPP_NOTIFICATION);
                EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
                AppLog.logger.d("ReminderReceiver", "WhatsAppResultActivity launching whatsapp local event");
            } else {
                // The literal key and 0 equal EXTRA_EVENT_ID and DEFAULT_VALUE.
                SalonRepository.getInstance().getEvent(
                        getIntent().getIntExtra("WhatsAppResultActivity.EXTRA_EVENT_ID", 0),
                        new Callback() {
                            @Override
                            public void success(Object result, Response response) {
                                Event event = (Event) result;
                                String message = getIntent().getStringExtra(EXTRA_MESSAGE);
                                AppLog.logger.d("ReminderReceiver", "WhatsAppResultActivity launching whatsapp");
                                startActivityForResult(
                                        ReminderReceiver.buildWhatsAppIntent(event.contact.phone, message),
                                        WHATSAPP_NOTIFICATION);
                                EventBus.getDefault().post(new WhatsappFloatingService.NotSentEvent());
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // Logs and finishes; no chat is opened on this path.
                                AppLog.logger.d("ReminderReceiver", "WhatsAppResultActivity launching whatsapp: event not located with id = "
                                        + getIntent().getIntExtra("WhatsAppResultActivity.EXTRA_EVENT_ID", DEFAULT_VALUE));
                                finish();
                            }
                        });
            }
        } catch (Exception e) {
            AppLog.logger.error(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (!AppUtils.isWhatsappInstalled(getApplicationContext())) {
                Toast.makeText(
                        getApplicationContext(),
                        R.string.sms_channel_whatsapp_not_installed,
                        Toast.LENGTH_LONG)
                        .show();
            }
            finish();
        }
    }
}
