/*
 * Transaction callback for reversing the whole-day events sync from the Google Calendar sync
 * screen. On success it stores the ignore-whole-day setting. On failure it passes API errors to
 * SalonRepository, logs the error, and sets the screen's switch back to checked. The switch
 * listener is disabled while the switch is reset, so resetting it does not trigger another change.
 */
package ru.dalvetix.screens;

import com.google.api.services.calendar.Calendar;

import app.calendar.sync.ReverseWholeDayEventsSyncTransaction;
import app.calendarsync2.GoogleCalendarSync;
import app.api.callbacks.SalonRepository;

import retrofit.RetrofitError;

public final class GoogleSyncCallback extends ReverseWholeDayEventsSyncTransaction
{
	public final GoogleCalendarSyncActivity activity;

	@Override
	public final void onError(final Throwable error)
	{
		if(error instanceof RetrofitError) SalonRepository.getInstance().handleApiError((RetrofitError)error, true);
		GoogleCalendarSync.log("Fail to reverse google sync");
		GoogleCalendarSync.logError(error);
		activity.syncListener.enabled = false;
		activity.syncSwitch.setChecked(true);
		activity.syncListener.enabled = true;
	}

	@Override
	public final void onSuccess()
	{
		GoogleCalendarSync.log("goggle sync reverse successful");
		GoogleCalendarSyncActivity.setIgnoreWholeDay(activity, true);
	}

	public GoogleSyncCallback(GoogleCalendarSyncActivity activity, Calendar calendarService)
	{
		super(calendarService);
		this.activity = activity;
	}
}
