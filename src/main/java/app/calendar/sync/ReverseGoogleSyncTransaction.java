/*
 * Turns Google Calendar sync off for the coming 182 days. It lists every entry in the chosen
 * source calendars and the target calendar and matches them to app events for the same period. It
 * then deletes the Google entries of matched events and clears the Google link of every linked app
 * event, saving each change to the server. The progress dialog built in onStart gets a fixed
 * maximum once the work is counted, is ticked once per saved event through the handler, and is
 * dismissed in onFinish, which also drops every changed day from the event cache. A Google 404
 * resets the sync settings.
 */
package app.calendar.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.text.TextUtils;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Events;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.calendarsync2.CalendarEvent;
import app.calendarsync2.EventSyncRequests;
import app.calendarsync2.GoogleCalendarSync;
import logging.AppLogHolder;
import app.task.TransactionTask;
import app.util2.AppUtils;
import app.util2.EventCache;

import retrofit.RetrofitError;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.GoogleCalendarSyncActivity;

public abstract class ReverseGoogleSyncTransaction extends TransactionTask {
    public com.google.api.services.calendar.Calendar calendarService;
    public ProgressDialog progressDialog;
    /**
     * Created in the constructor, so dialog updates posted from execute run on the constructing
     * thread's looper.
     */
    public Handler handler;
    /**
     * Days whose events were saved; onFinish invalidates them in the cache and empties the set.
     */
    public HashSet<Date> changedDays = new HashSet<>();

    public ProgressIncrementer progressTick = new ProgressIncrementer();
    public Activity activity;

    public ReverseGoogleSyncTransaction(Activity activity, com.google.api.services.calendar.Calendar calendarService) {
        this.calendarService = calendarService;
        this.activity = activity;
        handler = new Handler();
    }

    @Override
    public final int getTransactionId() {
        return 6788;
    }

    @Override
    public final void execute() throws IOException {
        GoogleCalendarSync.log("ReverseGoogleSyncTransaction execution");
        AppLogHolder.appLog.logEvent("Google sync", "ReverseGoogleSyncTransaction");
        // Example: started at any time today, the window opens at today's midnight and closes at
        // midnight 182 days ahead, because end is copied from the start before the days are added.
        Calendar startDate = AppUtils.startOfDay(Calendar.getInstance());
        Calendar endDate = Calendar.getInstance();
        Date start = startDate.getTime();
        endDate.setTimeInMillis(startDate.getTimeInMillis());
        endDate.add(Calendar.DAY_OF_YEAR, 182);
        Date end = endDate.getTime();

        List<String> calendarIdsSync = GoogleCalendarSyncActivity.getFromCalendarIds();

        // A set, so the target calendar is listed only once even when it is also a source.
        HashSet<String> calendarIds = new HashSet<>(calendarIdsSync);
        calendarIds.add(GoogleCalendarSyncActivity.getToCalendarId());

        ArrayList<CalendarEvent> calendarEvents = new ArrayList<>();
        for (String calendarId : calendarIds) {
            String pageToken = null;
            // Pages are fetched until Google returns no next-page token; recurring events come
            // back as single instances sorted by start time.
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

        ArrayList<Event> intersect = new ArrayList<>();
        // An app event is matched when a listed Google entry carries its id as appEventId; an
        // event matched by several entries is added once per match.
        for (Event event : appEvents) {
            for (CalendarEvent calendarEvent : calendarEvents) {
                if (event.id == calendarEvent.appEventId) {
                    intersect.add(event);
                }
            }
        }

        ArrayList<Event> toDelete = new ArrayList<>(appEvents);

        // number of progress steps for the dialog
        int total = 0;
        for (Event event : intersect) {
            if (!TextUtils.isEmpty(event.google_calendar_event_id)) {
                total++;
            }
        }
        toDelete.removeAll(intersect);

        // Together these two loops count each unmatched event that has a link exactly once: busy
        // events for which isFromMp is false in the first loop, all others in the second. This
        // mirrors the two update passes below.
        for (Event event : toDelete) {
            if (!TextUtils.isEmpty(event.google_calendar_event_id) && event.getKind() == Event.EventType.busy && !event.isFromMp()) {
                total++;
            }
        }

        for (Event event : toDelete) {
            if (!TextUtils.isEmpty(event.google_calendar_event_id) && !(event.getKind() == Event.EventType.busy && !event.isFromMp())) {
                total++;
            }
        }
        final int finalTotal = total;
        // The maximum is set through the handler once the total is known, replacing the
        // indeterminate state set in onStart.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(finalTotal);
            }
        });

        for (Event event : intersect) {
            if (!TextUtils.isEmpty(event.google_calendar_event_id)) {
                // The deletion uses getGoogleEventId while the outer test reads the field
                // directly; a failed delete is logged and the link is still cleared.
                if (!TextUtils.isEmpty(event.getGoogleEventId())) {
                    try {
                        calendarService.events().delete(event.getCalendarId(), event.getGoogleEventId()).execute();
                    } catch (GoogleJsonResponseException e) {
                        GoogleCalendarSync.log("Error while deleting calendar event");
                        GoogleCalendarSync.logError(e);
                    }
                }
                // The cleared link is saved to the server through the request matching the event's
                // kind.
                event.google_calendar_event_id = "";

                if (event.getKind() == Event.EventType.busy) {
                    EventSyncRequests.putEventNonWorking(event);
                } else {
                    EventSyncRequests.putEvent(event, null, null);
                }
                changedDays.add(event.date);
                postProgress();
            }
        }

        // From here appEvents holds only events with no Google entry in the window.
        appEvents.removeAll(intersect);
        for (Event event : appEvents) {
            if (!TextUtils.isEmpty(event.google_calendar_event_id)) {
                // Busy events for which isFromMp is false are cancelled on the server as well as
                // unlinked; clearing their field makes the next loop skip them.
                if (event.getKind() == Event.EventType.busy && !event.isFromMp()) {
                    EventSyncRequests.cancelEvent(event);
                    event.google_calendar_event_id = "";

                    // Only busy events reach this point, so the non-working request is always the
                    // one used.
                    if (event.getKind() == Event.EventType.busy) {
                        EventSyncRequests.putEventNonWorking(event);
                    } else {
                        EventSyncRequests.putEvent(event, null, null);
                    }
                    changedDays.add(event.date);
                    postProgress();
                }
            }
        }

        // The remaining linked, unmatched events are only unlinked and saved, not cancelled.
        for (Event event : appEvents) {
            if (!TextUtils.isEmpty(event.google_calendar_event_id)) {
                event.google_calendar_event_id = "";

                if (event.getKind() == Event.EventType.busy) {
                    EventSyncRequests.putEventNonWorking(event);
                } else {
                    EventSyncRequests.putEvent(event, null, null);
                }
                changedDays.add(event.date);
                postProgress();
            }
        }

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof RetrofitError) {
            SalonRepository.getInstance().handleApiError((RetrofitError) e, true);
        }
        if (e instanceof GoogleJsonResponseException) {
            GoogleJsonResponseException exception = (GoogleJsonResponseException) e;
            if (exception.getStatusCode() == 404) {
                // A 404 from Google clears the sync preferences and shows a dialog with the reset
                // message.
                GoogleCalendarSyncActivity.clearSyncPrefs();
                AppUtils.showMessageDialog(activity, activity.getString(R.string.profile_google_calendar_sync), activity.getString(R.string.calendar_sync_reset_calendars));
            }
        }
        GoogleCalendarSync.log("Fail to reverse google sync");
        GoogleCalendarSync.logError(e);
    }

    @Override
    public final void onFinish() {
        GoogleCalendarSync.log("postExecute");
        for (Date date : changedDays) {
            EventCache.getInstance().invalidateDay(date);
        }
        changedDays.clear();
        // Nulling the dialog after dismissing it lets the next onStart build a fresh one.
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public final void onStart() {
        // The dialog is created only when none exists, and it stays indeterminate until execute
        // posts the total.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.profile_google_calendar_sync_turning_off));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public final void postProgress() {
        handler.post(progressTick);
    }

    private class ProgressIncrementer implements Runnable {
        @Override
        public void run() {
            // Each tick adds one step to the dialog's current progress.
            progressDialog.setProgress(progressDialog.getProgress() + 1);
        }
    }
}
