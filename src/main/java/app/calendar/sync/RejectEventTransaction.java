/*
 * Rejects an event. Its Google entry, if linked, is deleted first, and then the server reject
 * request runs and its result is stored. Errors at either step are logged or printed rather than
 * thrown, and onFinish schedules a new sync.
 */
package app.calendar.sync;

import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import app.calendarsync2.EventSyncRequests;
import app.calendarsync2.GoogleCalendarSync;
import logging.AppLogHolder;
import app.util2.AppUtils;

import ru.dalvetix.model.Event;

public abstract class RejectEventTransaction extends BaseTransaction<Event> {
    public Event event;

    public RejectEventTransaction(Event event) {
        this.event = event;
    }

    @Override
    public final void onStart() {
        AppUtils.notifySyncStarted(false);
    }

    @Override
    public final <T> T doInBackground() {
        AppLogHolder.appLog.logEvent("Google sync", "RejectEventTransaction");
        GoogleCalendarSync.log("RejectEventTransaction execution");
        try {
            if (!TextUtils.isEmpty(event.getGoogleEventId())) {
                try {
                    // A Google delete failure is only logged, so the server reject still runs.
                    GoogleCalendarSync.instance.deleteEvent(event);
                } catch (GoogleJsonResponseException e) {
                    GoogleCalendarSync.logError(e);
                }
            }
            result = EventSyncRequests.rejectEvent(event);
        } catch (Exception e) {
            // Any other failure, including one from the reject request, is printed and swallowed
            // here.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onFinish() {
        AppUtils.notifySyncFinished(false);
        GoogleCalendarSync.instance.scheduleSync();
    }
}
