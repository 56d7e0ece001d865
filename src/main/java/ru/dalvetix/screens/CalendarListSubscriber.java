/*
 * Loads the result of the calendar-list request into a GoogleCalendarSyncActivity. On success it
 * stores the list on the screen, shows the target calendar and the joined source calendars, and
 * attaches click listeners for changing them. On failure it clears the loading state and either
 * asks for Google authorization or shows an error toast. It is the subscriber that loadCalendars
 * wraps in a CalendarListObserver.
 */
package ru.dalvetix.screens;

import android.content.Intent;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.util.ArrayList;
import java.util.List;

import calendar.CalendarSource.CalendarEntry;

import logging.AppLog;

import app.util2.AppUtils;

import ru.dalvetix.R;
import rx.Subscriber;

public final class CalendarListSubscriber extends Subscriber {

    public final GoogleCalendarSyncActivity owner;

    public CalendarListSubscriber(GoogleCalendarSyncActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompleted() {
        AppUtils.setLoading(false);
    }

    @Override
    public final void onError(Throwable e) {
        AppUtils.setLoading(false);
        AppLog.logger.error(e);
        // Both the Play Services and the API-client form of a recoverable auth error carry an
        // intent asking the user for consent, so either one opens the auth dialog; any other error
        // only shows a toast.
        if (e instanceof UserRecoverableAuthException || e instanceof UserRecoverableAuthIOException) {
            Intent intent = e instanceof UserRecoverableAuthException
                    ? ((UserRecoverableAuthException) e).getIntent()
                    : ((UserRecoverableAuthIOException) e).getIntent();
            GoogleCalendarSyncActivity.showAuthDialog(owner, intent);
        } else {
            AppUtils.showErrorToast(owner, R.string.calendar_sync_calendar_list_error);
        }
    }

    @Override
    public final void onNext(Object result) {
        // The result is expected to be an ArrayList of CalendarEntry; it is kept on the screen so
        // later filtering and the pick dialogs work on the same list.
        ArrayList calendars = (ArrayList) result;
        owner.calendars = calendars;
        CalendarEntry toCalendar = GoogleCalendarSyncActivity.findToCalendar(calendars);
        owner.toCalendarView.setText(toCalendar.summary);
        List<CalendarEntry> fromCalendars = GoogleCalendarSyncActivity.filterFromCalendars(calendars);
        owner.fromCalendarsView.setText(AppUtils.join(AppUtils.map(fromCalendars, CalendarEntry::toString), ", "));

        // New listeners replace the old ones on each load, so they always hold the latest target
        // and list.
        CalendarPickClickListener toCalendarListener = new CalendarPickClickListener(this, toCalendar);
        CalendarSelectClickListener fromCalendarsListener = new CalendarSelectClickListener(this, calendars);
        this.owner.toCalendarView.setOnClickListener(toCalendarListener);
        this.owner.fromCalendarsView.setOnClickListener(fromCalendarsListener);
    }

}
