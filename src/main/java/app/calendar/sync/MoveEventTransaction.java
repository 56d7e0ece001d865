/*
 * Moves an event to new times while keeping its Google Calendar copy in step. The old calendar
 * entry is fetched, deleted and rewritten with the new start, end, title and description. After
 * the server moves the event, the entry is inserted again as a new entry, and its id is stored on
 * the moved event, which is sent to the server once more. If the entry was already cancelled, the
 * moved event inherits the old link instead. onSuccess drops both affected days from the cache and
 * schedules a sync; start and finish send sync notifications.
 */
package app.calendar.sync;

import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.util.TimeZone;
import java.util.UUID;

import app.calendarsync2.CalendarEvent;
import app.calendarsync2.EventSyncRequests;
import app.calendarsync2.GoogleCalendarSync;
import logging.AppLogHolder;
import app.util2.AppUtils;
import app.util2.EventCache;

import ru.dalvetix.model.Event;

public class MoveEventTransaction extends BaseTransaction<Event> {
    public Event oldEvent;
    public Event newEvent;
    public JsonArray attendees;
    public JsonArray reminders;

    public MoveEventTransaction(Event oldEvent, Event newEvent, JsonArray attendees, JsonArray reminders) {
        this.oldEvent = oldEvent;
        this.newEvent = newEvent;
        this.attendees = attendees;
        this.reminders = reminders;
    }

    @Override
    public final void onStart() {
        AppUtils.notifySyncStarted(false);
    }

    @Override
    public final <T> T doInBackground() throws IOException {
        AppLogHolder.appLog.logEvent("Google sync", "MoveEventTransaction");
        GoogleCalendarSync.log("MoveEventTransaction execution");

        com.google.api.services.calendar.model.Event calendarEvent = null;
        if (!TextUtils.isEmpty(oldEvent.getGoogleEventId())) {
            try {
                calendarEvent = GoogleCalendarSync.instance.calendarService.events().get(oldEvent.getCalendarId(), oldEvent.getGoogleEventId()).execute();
                // A busy old event makes the new one busy too, so both take the non-working paths
                // below.
                if (oldEvent.getKind() == Event.EventType.busy) {
                    newEvent.kind = Event.EventType.busy;
                }

                // the calendar entry is removed and prepared for re-insertion with the new times
                if (calendarEvent != null && !"cancelled".equals(calendarEvent.getStatus())) {
                    // Deleting first means the insert below creates a separate entry rather than
                    // changing the old one.
                    GoogleCalendarSync.instance.deleteEvent(oldEvent);

                    // Times come from the new event and are tagged with the device's default time
                    // zone.
                    calendarEvent.setStart(new EventDateTime()
                            .setDateTime(new DateTime(newEvent.getStartCalendar().getTimeInMillis()))
                            .setTimeZone(TimeZone.getDefault().getID()));
                    calendarEvent.setEnd(new EventDateTime()
                            .setDateTime(new DateTime(newEvent.getEndCalendar().getTimeInMillis()))
                            .setTimeZone(TimeZone.getDefault().getID()));

                    // The id is blanked and a fresh random iCalUID assigned, so the inserted entry
                    // does not carry the deleted entry's identifiers.
                    calendarEvent.setId("");
                    calendarEvent.setICalUID("UID:" + UUID.randomUUID().toString() + "@examplepro.example");

                    calendarEvent.setSummary(CalendarEvent.buildTitle(newEvent));
                    // Busy entries keep their fetched description; only the title is rebuilt for
                    // them.
                    if (newEvent.getKind() != Event.EventType.busy) {
                        calendarEvent.setDescription(CalendarEvent.buildDescription(newEvent));
                    }
                }
            } catch (GoogleJsonResponseException e) {
                GoogleCalendarSync.logError(e);
            } catch (Exception e) {
                GoogleCalendarSync.logError(e);
                calendarEvent = null;
            }
        }
        // For an already cancelled entry the moved event keeps the old Google link. Otherwise the
        // link is cleared, and it is set again only if an insert follows. A failed fetch or delete
        // leaves calendarEvent null, so the event stays unlinked.
        if (calendarEvent != null && "cancelled".equals(calendarEvent.getStatus())) {
            newEvent.setGoogleEventId(oldEvent.getGoogleEventId());
            newEvent.setFromMp(oldEvent.isFromMp());
            newEvent.setCalendarId(oldEvent.getCalendarId());
        } else {
            newEvent.setGoogleEventId(null);
            newEvent.setCalendarId(null);
        }

        Event movedEvent;
        // The branch follows the old event's kind; the two requests take the old and new events in
        // opposite argument order.
        if (oldEvent.getKind() == Event.EventType.busy) {
            movedEvent = EventSyncRequests.moveEventNonWorking(oldEvent, newEvent);
        } else {
            movedEvent = EventSyncRequests.moveEvent(newEvent, oldEvent, attendees, reminders);
        }

        if (calendarEvent != null && !"cancelled".equals(calendarEvent.getStatus())) {
            // The app event id is attached only when the entry carries a source.
            if (calendarEvent.getSource() != null) {
                CalendarEvent.attachAppEventId(calendarEvent, movedEvent.id);
            }
            // The entry goes back into the old event's calendar, and the id Google assigns becomes
            // the moved event's link.
            calendarEvent = GoogleCalendarSync.instance.calendarService.events().insert(oldEvent.getCalendarId(), calendarEvent).execute();
            movedEvent.setGoogleEventId(calendarEvent.getId());
            movedEvent.setCalendarId(oldEvent.getCalendarId());
            // A second save pushes the new Google link to the server, this time with attendees and
            // reminders passed as null.
            if (movedEvent.getKind() == Event.EventType.busy) {
                movedEvent = EventSyncRequests.putEventNonWorking(movedEvent);
            } else {
                movedEvent = EventSyncRequests.putEvent(movedEvent, null, null);
            }
        }

        return (T) movedEvent;
    }

    @Override
    public void onSuccess() {
        // Both days are invalidated because the event may have left one day and landed on another.
        EventCache.getInstance().invalidateDay(oldEvent.date);
        EventCache.getInstance().invalidateDay(newEvent.date);
        GoogleCalendarSync.instance.scheduleSync();
    }

    @Override
    public final void onFinish() {
        AppUtils.notifySyncFinished(false);
    }
}
