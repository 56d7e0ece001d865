/*
 * Saves an edited event. If the event has a Google entry, that entry's description is rebuilt from
 * the event and written back only when it differs. The event is then sent to the server: busy
 * events go through the non-working request, the others go with their attendees and reminders.
 * Google errors are logged and never stop the server save, whose returned event is what
 * doInBackground returns.
 */
package app.calendar.sync;

import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.gson.JsonArray;

import app.calendarsync2.CalendarEvent;
import app.calendarsync2.EventSyncRequests;
import app.calendarsync2.GoogleCalendarSync;
import logging.AppLogHolder;
import app.util2.AppUtils;

import ru.dalvetix.model.Event;

public abstract class EditEventTransaction extends BaseTransaction<Event> {
    public Event event;
    public JsonArray attendees;
    public JsonArray reminders;

    public EditEventTransaction(Event event, JsonArray attendees, JsonArray reminders) {
        this.event = event;
        this.attendees = attendees;
        this.reminders = reminders;
    }

    @Override
    public final void onStart() {
        AppUtils.notifySyncStarted(false);
    }

    @Override
    public final <T> T doInBackground() {
        GoogleCalendarSync.log("EditEventTransaction execution");
        AppLogHolder.appLog.logEvent("Google sync", "EditEventTransaction");
        try {
            if (!TextUtils.isEmpty(event.getGoogleEventId())) {
                com.google.api.services.calendar.model.Event calendarEvent = GoogleCalendarSync.instance.calendarService.events().get(event.getCalendarId(), event.getGoogleEventId()).execute();
                String descriptionInCalendarNew = CalendarEvent.buildDescription(event);
                // Comparing first avoids an update call when the calendar text is already current.
                if (!calendarEvent.getDescription().equals(descriptionInCalendarNew)) {
                    calendarEvent.setDescription(descriptionInCalendarNew);
                    try {
                        GoogleCalendarSync.instance.calendarService.events().update(event.getCalendarId(), event.getGoogleEventId(), calendarEvent).execute();
                    } catch (GoogleJsonResponseException e) {
                        GoogleCalendarSync.logError(e);
                    }
                }
            }
        } catch (Exception e) {
            GoogleCalendarSync.logError(e);
        }
        // Busy events use the non-working request, which takes no attendees or reminders.
        if (event.getKind() == Event.EventType.busy) {
            return (T) EventSyncRequests.putEventNonWorking(event);
        } else {
            return (T) EventSyncRequests.putEvent(event, attendees, reminders);
        }
    }

    @Override
    public final void onFinish() {
        AppUtils.notifySyncFinished(false);
    }
}
