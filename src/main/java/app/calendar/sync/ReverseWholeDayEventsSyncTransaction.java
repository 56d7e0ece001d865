/*
 * Unlinks bookable app events from all-day Google Calendar entries over the coming 182 days. It
 * lists the entries of the source and target calendars and keeps the app events whose Google id
 * equals an all-day entry's id. Each of those has its link cleared, is saved through the
 * non-working request and is cancelled on the server. The days touched are remembered and dropped
 * from the event cache in onFinish, and start and finish send sync notifications.
 */
package app.calendar.sync;

import android.text.TextUtils;

import app.api.callbacks.SalonRepository;
import app.calendarsync2.CalendarEvent;
import app.calendarsync2.EventSyncRequests;
import app.calendarsync2.GoogleCalendarSync;
import logging.AppLogHolder;
import app.screens.FunctionalSelector;
import app.task.TransactionTask;
import app.util2.AppUtils;
import app.util2.EventCache;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Events;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public abstract class ReverseWholeDayEventsSyncTransaction extends TransactionTask {
    public com.google.api.services.calendar.Calendar calendarService;
    public HashSet<Date> changedDays = new HashSet<>();

    public ReverseWholeDayEventsSyncTransaction(com.google.api.services.calendar.Calendar calendarService) {
        this.calendarService = calendarService;
    }

    @Override
    public final int getTransactionId() {
        return 1247;
    }

    @Override
    public final void onStart() {
        AppUtils.notifySyncStarted(false);
    }

    @Override
    public final void execute() throws IOException {
        GoogleCalendarSync.log("ReverseGoogleSyncTransaction execution");
        AppLogHolder.appLog.logEvent("Google sync", "ReverseWholeDayEventsSyncTransaction");
        Calendar startDate = AppUtils.startOfDay(Calendar.getInstance());
        Calendar endDate = Calendar.getInstance();
        Date start = startDate.getTime();
        endDate.setTimeInMillis(startDate.getTimeInMillis());
        endDate.add(Calendar.DAY_OF_YEAR, 182);
        Date end = endDate.getTime();

        List<String> calendarIdsSync = GoogleCalendarSyncActivity.getFromCalendarIds();

        HashSet<String> calendarIds = new HashSet<>(calendarIdsSync);
        // The target calendar is added to the set, so it is listed once even when it is also a
        // source.
        calendarIds.add(GoogleCalendarSyncActivity.getToCalendarId());

        ArrayList<CalendarEvent> calendarEvents = new ArrayList<>();
        for (String calendarId : calendarIds) {
            String pageToken = null;
            // Entries are paged until no next-page token is returned; a parse failure skips only
            // that entry.
            do {
            Events result = calendarService.events().list(calendarId).setTimeMin(new DateTime(start)).setTimeMax(new DateTime(end)).setOrderBy("startTime").setSingleEvents(Boolean.TRUE)
                    .setPageToken(pageToken).execute();
            for (com.google.api.services.calendar.model.Event googleEvent : result.getItems()) {
                try {
                    CalendarEvent calendarEvent = new CalendarEvent(googleEvent, calendarId);
                    calendarEvents.add(calendarEvent);
                } catch (Exception e) {
                    GoogleCalendarSync.log("Fail to parse calendar event");
                    GoogleCalendarSync.logError(e);
                }

            }
            pageToken = result.getNextPageToken();
            } while (pageToken != null);
        }

        ArrayList<Event> appEvents = SalonRepository.getInstance().getEventsForPeriod(start, end);
        // Without the app's events there is nothing to compare against, so the run aborts with an
        // IOException.
        if (appEvents == null) {
            throw new IOException("failed loading examplepro events");
        }

        // Only events accepted by the isEventBookable selector are considered.
        appEvents = AppUtils.filter(appEvents, FunctionalSelector.isEventBookable);

        ArrayList<Event> wholeDayEvents = new ArrayList<>();

        for (Event appEvent : appEvents) {
            for (CalendarEvent calendarEvent : calendarEvents) {
                // Matching is by Google entry id, not by the app id stored in the entry, and only
                // all-day entries count.
                if (calendarEvent.allDay && appEvent.getGoogleEventId().equals(calendarEvent.googleEvent.getId())) {
                    wholeDayEvents.add(appEvent);
                }
            }
        }

        for (Event event : wholeDayEvents) {
            // An event matched in several calendars appears more than once; after its first pass
            // the id is empty, so the repeats are skipped.
            if (!TextUtils.isEmpty(event.getGoogleEventId())) {
                event.setGoogleEventId("");
                // The link is cleared and saved before the cancel request, always through the
                // non-working request whatever the event's kind.
                EventSyncRequests.putEventNonWorking(event);
                EventSyncRequests.cancelEvent(event);
                changedDays.add(event.date);
            }
        }
    }

    @Override
    public final void onFinish() {
        AppUtils.notifySyncFinished(false);
        for (Date date : changedDays) {
            EventCache.getInstance().invalidateDay(date);
        }
        changedDays.clear();
    }
}
