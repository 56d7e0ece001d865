/*
 * Shows a multi-choice dialog of the host screen's calendars, with a box pre-checked for each
 * calendar already picked as a sync source. Confirming stores the checked calendar ids as one
 * comma-separated preference, updates the host's summary label and asks GoogleCalendarSync to
 * schedule a sync. The same `checked` array feeds the dialog's initial state, its item listener
 * and the confirm handler, so the handler reads whatever the list left in it. Cancelling changes
 * nothing.
 */
package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.CheckedItemsListener;

import app.calendarsync2.GoogleCalendarSync;
import app.util2.AppUtils;

import calendar.CalendarSource;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

public final class CalendarSelectClickListener implements View.OnClickListener {
    /**
     * List handed in by the creator; the confirm handler filters it, not `entries`, to build the
     * summary label.
     */
    public final ArrayList calendars;
    public final CalendarListSubscriber host;

    public CalendarSelectClickListener(CalendarListSubscriber host, ArrayList calendars) {
        this.host = host;
        this.calendars = calendars;
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        // Copies the owner's list so the indexes of `titles`, `checked` and `entries` line up for
        // the dialog's whole life.
        ArrayList<CalendarSource.CalendarEntry> entries = new ArrayList<>(this.host.owner.calendars);
        Iterable synced = GoogleCalendarSyncActivity.filterFromCalendars(entries);
        boolean[] checked = new boolean[entries.size()];
        String[] titles = new String[entries.size()];
        // Marks a row checked when any synced entry has the same id; e.g. entries with ids 1, 2, 3
        // and synced holding id 2 give [false, true, false].
        for (int i = 0; i < entries.size(); i++) {
            CalendarSource.CalendarEntry entry = entries.get(i);
            titles[i] = entry.toString();
            Object match = null;
            for (Object candidate : synced) {
                if (((CalendarSource.CalendarEntry) candidate).id.equals(entry.id)) {
                    match = candidate;
                    break;
                }
            }
            checked[i] = match != null;
        }
        // Not cancelable, so the dialog only closes through Cancel, which does nothing, or the
        // confirm button.
        new AlertDialog.Builder(this.host.owner, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.calendar_sync_from_calendar).setCancelable(false)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_custom, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Keeps list order: if ids 1 and 2 end up checked, the stored value is "1,2"; with
                // nothing checked it is an empty string.
                ArrayList ids = new ArrayList<>();
                for (int j = 0; j < entries.size(); j++) {
                    if (checked[j]) {
                        ids.add(entries.get(j).id);
                    }
                }
                // commit() writes synchronously, so the filter call just below reads the new
                // selection.
                SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).edit()
                        .putString(GoogleCalendarSyncActivity.prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_FROM_CALENDARS"),
                        TextUtils.join(",", ids)).commit();
                List<CalendarSource.CalendarEntry> selected = GoogleCalendarSyncActivity.filterFromCalendars(calendars);
                host.owner.fromCalendarsView.setText(AppUtils.join(AppUtils.map(selected, CalendarSource.CalendarEntry::toString), ", "));
                // Runs after the preference is written, so the scheduled sync uses the new
                // calendar choice.
                GoogleCalendarSync.instance.scheduleSync();
            }
        }).setMultiChoiceItems(titles, checked, new CheckedItemsListener(checked)).show();
    }
}
