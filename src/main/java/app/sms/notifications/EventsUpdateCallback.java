/*
 * Handles the reply to an events request: a failure is only logged. A success takes the body as a
 * list of events and, when SMS automation is enabled, submits an UpdateEventsTask for them and
 * then posts the manager's reschedule task.
 */
package app.sms.notifications;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import logging.AppLog;

import app.task.TransactionManager;

public final class EventsUpdateCallback implements Callback {
    @Override
    public final void failure(RetrofitError retrofitError) {
        AppLog.logger.d("SmsNotificationsManager", "events update loading failed");
    }

    @Override
    public final void success(Object obj, Response response) {
        // Unchecked cast: a body that is not an ArrayList throws ClassCastException here, before
        // anything is logged or submitted.
        ArrayList arrayList = (ArrayList) obj;
        AppLog.logger.d("SmsNotificationsManager", "events update loaded");
        SmsAutomationManager smsAutomationManager = SmsAutomationManager.instance;
        if (smsAutomationManager.isSmsEnabled()) {
            TransactionManager.instance.submit(new UpdateEventsTask(smsAutomationManager, arrayList));
            smsAutomationManager.postRescheduleTask();
        }
    }
}
