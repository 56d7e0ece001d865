/*
 * Cancels one app event. It first removes the linked Google Calendar entry, but only when that
 * entry is still live and its source title names this event's id, and then cancels the event on
 * the server. onStart and onFinish bracket the work with sync notifications. onSuccess drops the
 * cached day of the event the server returned, and onFinish schedules a new sync.
 */
package app.calendar.sync;

import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import app.calendarsync2.EventSyncRequests;
import app.calendarsync2.GoogleCalendarSync;
import logging.AppLogHolder;
import app.util2.AppUtils;
import app.util2.EventCache;

import ru.dalvetix.model.Event;

public class CancelEventTransaction extends BaseTransaction<Event> {
    public Event event;

    public CancelEventTransaction(Event event) {
        this.event = event;
    }

    @Override
    public final void onStart() {
        AppUtils.notifySyncStarted(false);
    }

    @Override
    public final <T> T doInBackground() {
        AppLogHolder.appLog.logEvent("Google sync", "CancelEventTransaction");
        GoogleCalendarSync.log("CancelEventTransaction execution");
        // Events without a Google link go straight to the server cancel.
        if (!TextUtils.isEmpty(event.getGoogleEventId())) {
            try {
                com.google.api.services.calendar.model.Event calendarEvent = GoogleCalendarSync.instance.calendarService.events().get(event.getCalendarId(), event.getGoogleEventId()).execute();
                if (calendarEvent != null && !"cancelled".equals(calendarEvent.getStatus())) {
                    // only remove calendar entries that were created for this event
                    if (calendarEvent.getSource() != null && !TextUtils.isEmpty(calendarEvent.getSource().getTitle())) {
                        // Example: an app event with id 42 matches only an entry whose source
                        // title is "42".
                        if (calendarEvent.getSource().getTitle().equals(Integer.toString(event.id))) {
                            GoogleCalendarSync.instance.deleteEvent(event);
                        }
                    }
                }
            } catch (GoogleJsonResponseException e) {
                GoogleCalendarSync.logError(e);
            } catch (Exception e) {
                GoogleCalendarSync.logError(e);
            }
        }
        // The returned event replaces the field, so onSuccess invalidates the day taken from the
        // server's copy.
        event = EventSyncRequests.cancelEvent(event);
        return null;
    }

    @Override
    public void onSuccess() {
        EventCache.getInstance().invalidateDay(event.date);
    }

    @Override
    public final void onFinish() {
        AppUtils.notifySyncFinished(false);
        GoogleCalendarSync.instance.scheduleSync();
    }
}
