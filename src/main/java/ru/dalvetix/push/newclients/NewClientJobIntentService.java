package ru.dalvetix.push.newclients;


import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.dispatch2.IdMatchPredicate;

import logging.AppLog;

import app.api.callbacks.SalonRepository;

import trust.ApiProvider;

import app.util2.ListUtils;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Notification;
import ru.dalvetix.screens.NewClientsSettingsActivity;
import ru.dalvetix.screens.newclients.card.NewClientsSessionActivity;
import androidx.core.app.JobIntentService;

/**
 * JobIntentService, который должен запустить аларм о новом клиенте, если придет
 * время
 */
public class NewClientJobIntentService extends JobIntentService {

    /**
     * Extra keys carry the class name as a prefix to keep them apart from other extras on the same
     * intent.
     */
    private static final String EXTRA_NOTIFICATION_ID = "NewClientJobIntentService.EXTRA_NOTIFICATION_ID";
    private static final String EXTRA_EVENT_ID = "NewClientJobIntentService.EXTRA_EVENT_ID";

    public final Handler handler = new Handler();

    /**
     * Фабричный метод для постановки алармов в очередь
     *
     * @param context     context
     * @param notificationId notification_id
     * @param eventId     event_id
     */
    public static void enqueueNotification(Context context, int notificationId, int eventId) {
        // Both ids travel as int extras. If one is missing, onHandleWork reads it back as 0.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        JobIntentService.enqueueWork(context, NewClientJobIntentService.class, 1001, intent);
    }

    @Override
    public final void onHandleWork(Intent intent) {
        final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        final int eventId = intent.getIntExtra(EXTRA_EVENT_ID, 0);

        SalonsAPI api = ApiProvider.getApi();
        try {
            // Nothing is fetched while the new-client setting is off. getNotificationsMaster is
            // called with 1, and only the list it returns is searched for notificationId.
            if (NewClientsSettingsActivity.isEnabled(this)) {
                // пробуем загрузить уведу
                Notification notification = ListUtils.findFirst(
                        api.getNotificationsMaster(1, SalonRepository.getInstance().getSessionKey()).notifications,
                        new IdMatchPredicate(notificationId, 1));
                // Only the two event-created kinds can lead to an alarm. Any other kind, or no
                // matching notification, ends without a screen.
                if (notification != null && (notification.kind == Notification.NotificationKind.event_created || notification.kind == Notification.NotificationKind.event_created_by_customer_for_employer)) {
                    // Loading the event has its own catch, so this failure is logged apart from a
                    // failure to fetch the notification list.
                    try {
                        // грузим событие
                        final Event event = api.getEventMaster(notification.data.id, SalonRepository.getInstance().getSessionKey());
                        // The alarm starts only for events flagged thanks_to_moiprofi or for
                        // Avito-chain bookings, and only while isWithinWindow reports true.
                        if ((event.thanks_to_moiprofi || event.isFromAvitoChain()) && NewClientsSettingsActivity.isWithinWindow(getApplicationContext())) {
                            // postpone on letting know main thread
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppLog.instance.debug(NewClientJobIntentService.class.getSimpleName(), "Starting alarm notifId: " + notificationId + ", eventId: " + eventId);
                                    // The session screen gets eventId from the intent, not
                                    // notification.data.id; it rings the alarm.
                                    NewClientsSessionActivity.startWithAcceptAlarm(NewClientJobIntentService.this, eventId);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // возможно нет события
                        AppLog.instance.debug(NewClientJobIntentService.class.getSimpleName(), "error while processing event: " + e.toString());
                        AppLog.instance.logException(e);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.instance.debug(NewClientJobIntentService.class.getSimpleName(), "error while requesting notification: " + e.toString());
            AppLog.instance.logException(e);
        }


        // This is logged on every run, whether an alarm was posted, skipped or failed.
        AppLog.instance.debug(NewClientJobIntentService.class.getSimpleName(), "onHandleWork finished");
    }
}
