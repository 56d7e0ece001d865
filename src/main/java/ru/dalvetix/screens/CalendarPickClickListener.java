/*
 * Opens a single-choice dialog of the owner screen's calendars to pick the target of Google
 * Calendar sync. The preselected row is the calendar whose id is stored in preferences, or
 * selectedItem's id when nothing is stored, or else the first calendar matched by
 * ContactsMapperArgsAlt.instance15. Tapping rows only updates holder.owner.selectedCalendarIndex.
 * The positive button runs a ReverseGoogleSyncTransaction, and only after it succeeds are the new
 * calendar id saved, the label updated and a sync scheduled.
 */
package ru.dalvetix.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import calendar.CalendarSource;
import app.calendar.sync.ReverseGoogleSyncTransaction;
import app.calendarsync2.GoogleCalendarSync;
import app.ui.ContactsMapperArgsAlt;
import app.task.TransactionManager;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;

public final class CalendarPickClickListener implements View.OnClickListener
{
	public final CalendarListSubscriber holder;
	public final CalendarSource.CalendarEntry selectedItem;

	public CalendarPickClickListener(CalendarListSubscriber holder, CalendarSource.CalendarEntry  selectedItem)
	{ 
		this.holder = holder;
		this.selectedItem = selectedItem;
        }

	@Override
	public void onClick(final View view)
	{
		// Labels come from each entry's toString, in list order, so a row index is also an index
		// into calendars.
		String calendarNames[] = new String[holder.owner.calendars.size()];
		for(int i = 0; i < holder.owner.calendars.size(); i++) calendarNames[i] = holder.owner.calendars.get(i).toString();

		// Look up the entry with the same id as the currently stored one
		ArrayList<CalendarSource.CalendarEntry> calendars = holder.owner.calendars;
		final String storedId = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
			.getString(GoogleCalendarSyncActivity.prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_TO_CALENDAR"), selectedItem.id);
		CalendarSource.CalendarEntry found = null;
		if(calendars != null)
			for(CalendarSource.CalendarEntry entry : calendars)
				if(entry.id.equals(storedId)) { found = entry; break; }
		int newPicked = calendars.indexOf(found);
		// With no stored match, indexOf(null) gives -1 and the fallback picks a default. If that
		// also finds nothing, the dialog opens with no row checked.
		if(newPicked < 0)
			newPicked = holder.owner.calendars.indexOf(AppUtils.firstOrNull(holder.owner.calendars, ContactsMapperArgsAlt.instance15));

		holder.owner.selectedCalendarIndex = newPicked;
		final int pickedIndex = newPicked;
		new AlertDialog.Builder(holder.owner, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
			.setTitle(R.string.calendar_sync_to_calendar)
			.setCancelable(false)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(R.string.btn_custom, 
				new DialogInterface.OnClickListener() {
				    	@Override
				    	public final void onClick(final DialogInterface dialog, int which)
				    	{
						// Creates the calendar service on demand, since the transaction below
						// needs it.
						if (GoogleCalendarSync.instance.calendarService == null)
							GoogleCalendarSync.init(SalonApp.instance);

						// Nothing to do when the selection still equals the row that was
						// preselected when the dialog opened.
						if(holder.owner.selectedCalendarIndex == pickedIndex) return;
						ReverseGoogleSyncTransaction transaction = new ReverseGoogleSyncTransaction(holder.owner, GoogleCalendarSync.instance.calendarService)	
						{
							@Override
							public final void onSuccess()
							{
								GoogleCalendarSync.log("goggle sync reverse successful");
                			       		// The index is read when the transaction succeeds, so the
                			       		// row chosen in the dialog is the one saved.
                			       		final String newCalendarId = holder.owner.calendars.get(holder.owner.selectedCalendarIndex).id;
								SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
									.edit()
            								.putString(GoogleCalendarSyncActivity.prefKey("GoogleCalendarSyncActivity.KEY_GOOGLE_SYNC_TO_CALENDAR"), newCalendarId)
            								.commit();	
            								CalendarSource.CalendarEntry selected = GoogleCalendarSyncActivity.findToCalendar(holder.owner.calendars);
            								holder.owner.toCalendarView.setText(selected.summary);
            								GoogleCalendarSync.instance.scheduleSync();
							}

							@Override
							public final void onError(final Throwable e)
							{
								super.onError(e);
							}
						};	
						// onStart is called directly before the transaction is handed to
						// TransactionManager.
						transaction.onStart();
						TransactionManager.instance.submit(transaction);	
				    	}
				}
			).setSingleChoiceItems(calendarNames, newPicked, (dialog, which) -> holder.owner.selectedCalendarIndex = which).show();
	}	
}
