/*
 * Draws a home-screen widget that shows the current month as a 6-row by 7-column grid, with a day
 * number and an event marker in each cell, using the shared static arr_events list.
 * loadMonthEvents fetches the month's events through SalonRepository when a master is set,
 * replaces arr_events and then redraws through updateMonthWidget. onUpdate only redraws from
 * whatever arr_events already holds. Every broadcast the provider receives re-arms a 15-minute
 * alarm, and when that alarm's action arrives each widget instance is queued on
 * WidgetDataJobIntentService. The static appWidgetId_ keeps the id drawn last, and onEnabled
 * passes it to loadMonthEvents.
 */
package ru.dalvetix.appwidget.month;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.ui.ContactsMapperArgsAlt;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.appwidget.WidgetDataJobIntentService;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;

import app.api.callbacks.SalonRepository;
import androidx.core.content.ContextCompat;

/**
 * Month widget: a 6-row by 7-column grid of day numbers and event markers for the current month,
 * drawn from the static arr_events list.
 */
public class AppWidgetProviderMonth extends AppWidgetProvider {
	/**
	 * Marks the alarm broadcast that onReceive handles itself instead of passing it to the base
	 * class; it is also the log tag.
	 */
	public static final String ACTION_WIDGET_UPDATE = "ru.dalvetix.appwidget.month.APPWIDGET_UPDATE";
	/**
	 * Shared by all instances and all calls. Only a successful loadMonthEvents clears and refills
	 * it, and updateMonthWidget only reads it.
	 */
	public static final ArrayList<Event> arr_events = new ArrayList<Event>();


	/**
	 * Rebuilds the whole RemoteViews for one instance from scratch and pushes it, so no earlier
	 * cell text, colour or click target survives.
	 */
	public static void updateMonthWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		// The final updateAppWidget call uses this static copy, and onEnabled later reads it too.
		appWidgetId_=appWidgetId;
		// Both tables are indexed [column 0..6][row 0..5], so the cell at row i, column j is read
		// as [j][i]; 42 cells in all.
		final int[][] counter ={
				{R.id.count1_1,R.id.count2_1,R.id.count3_1,R.id.count4_1,R.id.count5_1,R.id.count6_1},
				{R.id.count1_2,R.id.count2_2,R.id.count3_2,R.id.count4_2,R.id.count5_2,R.id.count6_2},
				{R.id.count1_3,R.id.count2_3,R.id.count3_3,R.id.count4_3,R.id.count5_3,R.id.count6_3},
				{R.id.count1_4,R.id.count2_4,R.id.count3_4,R.id.count4_4,R.id.count5_4,R.id.count6_4},
				{R.id.count1_5,R.id.count2_5,R.id.count3_5,R.id.count4_5,R.id.count5_5,R.id.count6_5},
				{R.id.count1_6,R.id.count2_6,R.id.count3_6,R.id.count4_6,R.id.count5_6,R.id.count6_6},
				{R.id.count1_7,R.id.count2_7,R.id.count3_7,R.id.count4_7,R.id.count5_7,R.id.count6_7}};
		final int[][] day ={
				{R.id.day1_1,R.id.day2_1,R.id.day3_1,R.id.day4_1,R.id.day5_1,R.id.day6_1},
				{R.id.day1_2,R.id.day2_2,R.id.day3_2,R.id.day4_2,R.id.day5_2,R.id.day6_2},
				{R.id.day1_3,R.id.day2_3,R.id.day3_3,R.id.day4_3,R.id.day5_3,R.id.day6_3},
				{R.id.day1_4,R.id.day2_4,R.id.day3_4,R.id.day4_4,R.id.day5_4,R.id.day6_4},
				{R.id.day1_5,R.id.day2_5,R.id.day3_5,R.id.day4_5,R.id.day5_5,R.id.day6_5},
				{R.id.day1_6,R.id.day2_6,R.id.day3_6,R.id.day4_6,R.id.day5_6,R.id.day6_6},
				{R.id.day1_7,R.id.day2_7,R.id.day3_7,R.id.day4_7,R.id.day5_7,R.id.day6_7}
		};

		Log.d(ACTION_WIDGET_UPDATE, "Entered update cycle");
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_month);

		// start is the 1st of this month and end is its last day: one month is added, then one day
		// is taken away. For example, from the 1st of a 30-day month, +1 month gives the 1st of
		// the next month, and -1 day gives the 30th.
		Calendar today = AppUtils.startOfDay(Calendar.getInstance());
		Calendar start = AppUtils.startOfMonth(today);
		start.set(Calendar.DAY_OF_MONTH, 1);
		Calendar end = (Calendar)start.clone();
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.DAY_OF_YEAR, -1);
		String datePeriod = AppUtils.formatDate(start.getTime()) + " - " + AppUtils.formatDate(end.getTime());

		views.setTextViewText(R.id.day_of_week, context.getString(R.string.btn_month));
		views.setTextViewText(R.id.date, datePeriod);

		// Steps through the 42 cells one day at a time from the grid's first day, which can fall
		// in the neighbouring months; only days from start to end show anything.
		Calendar current = AppUtils.firstGridDay(start);

		// Each cell gets its own request code, 1000 to 1041, because PendingIntent matching
		// ignores extras. With a shared code every cell would open the same day. Code 0 stays
		// reserved for the header.
		int requestCode = 1000;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				// Days outside the month are blanked below but still get a click target, because
				// the intent code after the if/else runs for every cell.
				if (current.getTimeInMillis() >= start.getTimeInMillis() && current.getTimeInMillis() <= end.getTimeInMillis()) {
					views.setTextViewText(day[j][i], Integer.toString(current.get(Calendar.DAY_OF_MONTH)));
					// Today is drawn in main_green and every other day in black, and the colour is
					// set again on each redraw.
					if (AppUtils.startOfDay(current).getTimeInMillis() == today.getTimeInMillis()) {
						views.setTextColor(day[j][i], context.getResources().getColor(R.color.main_green));
					}else{
						views.setTextColor(day[j][i], Color.BLACK);
					}
					// Counts the events whose start day equals this cell's day, by exact
					// millisecond match, so current must sit at midnight. The loop runs over the
					// whole list for every cell.
					int count = 0;
					for (Event event : arr_events) {
						count += AppUtils.startOfDay(event.getStartCalendar()).getTimeInMillis() == current.getTimeInMillis() ? 1 : 0;
					}
					// Up to three events show that many dots. Four or more show a single dot, "✕"
					// and the count, so five events give "⬤✕5".
					switch (count){
						case 0: views.setTextViewText(counter[j][i], ""); break;
						case 1: views.setTextViewText(counter[j][i], "⬤"); break;
						case 2: views.setTextViewText(counter[j][i], "⬤⬤"); break;
						case 3: views.setTextViewText(counter[j][i], "⬤⬤⬤"); break;
						default: views.setTextViewText(counter[j][i], "⬤✕" + count);
					}
				} else {
					views.setTextViewText(day[j][i], "");
					views.setTextViewText(counter[j][i], "");
				}

				// Opens MainActivity if a current user is set, otherwise Onboarding2Activity, and
				// carries the cell's day in millis as EXTRA_START_WITH_DAY.
				final Intent fillInIntent = new Intent(context, (GlobalData.getInstance().getCurrentUser()!= null) ? MainActivity.class : Onboarding2Activity.class);
				int mFlag = MainActivity.DEFAULT_FLAG;
				fillInIntent.putExtra("skip_contact_request", true);
				fillInIntent.putExtra("EXTRA_START_WITH_DAY", current.getTimeInMillis());
				fillInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
				// same request code, so each redraw stores the new day for that cell.
				final PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, fillInIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				requestCode++;

				// Установка всех обработчиков шаблона
				views.setOnClickPendingIntent(day[j][i], pendingIntent);
				// Tapping either the day number or the marker fires the same intent.
				views.setOnClickPendingIntent(counter[j][i], pendingIntent);
				// Добавление дня
				current.add(Calendar.DAY_OF_YEAR, 1);
			}
		}


		// The header opens the app with no day extra, using request code 0.
		Intent clickIntent = new Intent(Intent.ACTION_VIEW);
		clickIntent.setClass(context, (GlobalData.getInstance().getCurrentUser()!= null) ? MainActivity.class : Onboarding2Activity.class);

		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.header, pendingIntent);

		appWidgetManager.updateAppWidget(appWidgetId_, views);
	}

	/**
	 * Schedules the next widget update 15 minutes from now
	 * @param context we need the context for the alarm manager
	 */
	public final void scheduleMonthUpdate(Context context) {
		// Three levels: an exact alarm that also fires while idle on Android 12 and later when
		// exact alarms are allowed; a plain exact alarm on older versions when the permission
		// check passes; otherwise an inexact alarm that the system may deliver late.
		// AlarmManager.RTC does not wake the device.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Exact alarms only with the SCHEDULE_EXACT_ALARM permission, otherwise an inexact alarm
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()) {
			alarmManager.setExactAndAllowWhileIdle(
					AlarmManager.RTC,
					System.currentTimeMillis() + 15 * 60 * 1000L,
					monthUpdateIntent(context));
		}else {
			int result = ContextCompat.checkSelfPermission(SalonApp.instance, android.Manifest.permission.SCHEDULE_EXACT_ALARM);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && result==PackageManager.PERMISSION_GRANTED) {
				alarmManager.setExact(
						AlarmManager.RTC,
						System.currentTimeMillis() + 15 * 60 * 1000L,
						monthUpdateIntent(context));
			}else{
				alarmManager.set(
						AlarmManager.RTC,
						System.currentTimeMillis() + 15 * 60 * 1000L,
						monthUpdateIntent(context));
			}
		}
	}


	@Override
	public final void onReceive(Context context, Intent intent) {

		Log.d(ACTION_WIDGET_UPDATE, "Received intent " + intent);
		// Runs for every broadcast, not only the alarm. Because monthUpdateIntent always returns a
		// matching PendingIntent, each call replaces the pending alarm, which restarts the
		// 15-minute countdown.
		scheduleMonthUpdate(context);
		if (ACTION_WIDGET_UPDATE.equals(intent.getAction())) {
			Log.d(ACTION_WIDGET_UPDATE,"Clock update");
			ComponentName compName = new ComponentName(context, AppWidgetProviderMonth.class);
			int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(compName);
			for (int widgetId : appWidgetIds) {
				// Each existing instance id is passed to the service, which does the update work.
				WidgetDataJobIntentService.requestWidgetUpdate(context, widgetId, 4);
			}
		}
		else {
			// The base class sends system broadcasts on to onUpdate, onEnabled and onDisabled.
			super.onReceive(context, intent);
		}
	}

	/**
	 * The class, action and request code 0 are fixed, so every call matches the same
	 * PendingIntent. This is how onDisabled can cancel the alarm that scheduleMonthUpdate set.
	 */
	public static PendingIntent monthUpdateIntent(Context context) {
		Intent intent = new Intent(context, AppWidgetProviderMonth.class);
		intent.setAction(ACTION_WIDGET_UPDATE);
		// PendingIntent.FLAG_UPDATE_CURRENT to pass new extras if they were changed
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return pendingIntent;
	}


	@Override
	public final void onEnabled(Context context) {
		super.onEnabled(context);
		Log.d(ACTION_WIDGET_UPDATE, "Widget Provider enabled.  Starting timer to update widget every minute");
		scheduleMonthUpdate(context);

		// Load the current month's events for the widget
		loadMonthEvents(context, appWidgetId_, null);
	}


	/**
	 * Uses the same month range as updateMonthWidget. When there is no current master it does
	 * nothing at all, and completionHandler is not run. On failure arr_events is left as it was
	 * and only the handler runs.
	 */
	public static void loadMonthEvents(final Context context, final int appWidgetId_, final Runnable completionHandler) {
		Calendar today = AppUtils.startOfDay(Calendar.getInstance());
		Calendar start = AppUtils.startOfMonth(today);
		start.set(Calendar.DAY_OF_MONTH, 1);
		final Calendar end = (Calendar)start.clone();
		end.add(Calendar.MONTH, 1);
		end.add(Calendar.DAY_OF_YEAR, -1);

		if (GlobalData.getInstance().getCurrentMaster() != null) {
			SalonRepository.getInstance().loadEventsPaged(
					start.getTime(),
					end.getTime(),
					false,
					new Callback<ArrayList<Event>>() {
						@Override
						public void success(ArrayList<Event> events, Response response) {
							// Sorting with TimeComparator before filtering keeps arr_events in
							// time order.
							Collections.sort(events, new Event.TimeComparator());
							arr_events.clear();
							arr_events.addAll(AppUtils.filter(events, ContactsMapperArgsAlt.instance5));

							AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
							// An id of 0 means no id was known, so all ids of this provider are
							// fetched; only the first one (ids[0]) is redrawn.
							int ids[] = (appWidgetId_ == 0) ?
									appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetProviderMonth.class)) :
									new int[]{appWidgetId_};

							updateMonthWidget(context, appWidgetManager, ids[0]);
							if (completionHandler != null) {
								completionHandler.run();
							}
						}

						@Override
						public void failure(RetrofitError error) {
							if (completionHandler != null) {
								completionHandler.run();
							}
						}
					});
		}
	}


	@Override
	public final void onDisabled(Context context) {
		super.onDisabled(context);
		Log.d(ACTION_WIDGET_UPDATE,"Widget Provider disabled. Turning off timer");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(monthUpdateIntent(context));
	}

	/**
	 * Written by updateMonthWidget; it stays 0 until the first draw.
	 */
	public static int appWidgetId_;


	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(ACTION_WIDGET_UPDATE, "on update started");
		for (int appWidgetId : appWidgetIds) {

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_month);
			// A blank layout is pushed first, and then updateMonthWidget draws the grid from the
			// current arr_events without fetching anything.
			appWidgetManager.updateAppWidget(appWidgetId, views);
			updateMonthWidget(context, appWidgetManager, appWidgetId);

		}

	}

}
