/*
 * Draws a compact widget that shows today's weekday name and date above an events list. The list
 * rows come from AppWidgetRefreshServiceSmall through a remote adapter, and row taps fill in a
 * shared template PendingIntent. It uses the same alarm scheme as the month widget: every
 * broadcast re-arms a 15-minute alarm, its action queues each instance on
 * WidgetDataJobIntentService, and onDisabled cancels it. onEnabled only starts the alarm and loads
 * no data.
 */
package ru.dalvetix.appwidget.small;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;


import java.util.Calendar;

import app.core.DateRangeStore;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.appwidget.WidgetDataJobIntentService;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;
import androidx.core.content.ContextCompat;

public class AppWidgetProviderSmall extends AppWidgetProvider {
	public static final String ACTION_WIDGET_UPDATE = "ru.dalvetix.appwidget.small.APPWIDGET_UPDATE";

	public static final int defaultValue = 0;

	public static void updateSmallWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d(ACTION_WIDGET_UPDATE, "Entered update cycle"); 

		// Tells the list which service supplies its rows, and passes the widget id as an extra.
		Intent intent = new Intent(context, AppWidgetRefreshServiceSmall.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); 
		// Intent matching ignores extras, so putting the intent's own URI, which includes the
		// widget id, in the data makes each instance's adapter intent distinct. Without it, all
		// instances would share one adapter.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))); 
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_small);
		Calendar calendar = Calendar.getInstance();
		// Weekday name in the app locale.
		String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, DateRangeStore.instance.getLocale());
		String date = AppUtils.formatDate(calendar.getTime());

		remoteViews.setTextViewText(R.id.day_of_week, dayOfWeek);
		remoteViews.setTextViewText(R.id.date, date);

		remoteViews.setRemoteAdapter(R.id.events_list, intent);
		// Asks the list's adapter to reload its rows, so new events appear even when the adapter
		// intent is unchanged.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list); 

		Intent clickIntent = new Intent(Intent.ACTION_VIEW);
		clickIntent.setClass(context, (GlobalData.getInstance().getCurrentUser()!= null) ? MainActivity.class : Onboarding2Activity.class);

		// Opens MainActivity if a current user is set, otherwise Onboarding2Activity. Request code
		// 0 is used, and there are no extras.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.header, pendingIntent);

		// Rows only supply fill-in intents, which are merged into this template when tapped;
		// without a template, row taps do nothing.
		remoteViews.setPendingIntentTemplate(R.id.events_list, ru.dalvetix.appwidget.AppWidgetProvider.getSessionPendingIntent(context));

		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * Schedules the next widget update 15 minutes from now
	 * @param context we need the context for the alarm manager
	 */
	public final void scheduleSmallUpdate(Context context) {
		// Three levels: an exact alarm that also fires while idle on Android 12 and later when
		// exact alarms are allowed; a plain exact alarm on older versions when the permission
		// check passes; otherwise an inexact alarm that the system may deliver late.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Exact alarms only with the SCHEDULE_EXACT_ALARM permission, otherwise an inexact alarm
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager.canScheduleExactAlarms()) {
			alarmManager.setExactAndAllowWhileIdle(
					AlarmManager.RTC,
					System.currentTimeMillis() + 15 * 60 * 1000L,
					smallUpdateIntent(context));
		}else {
			int result = ContextCompat.checkSelfPermission(SalonApp.instance, android.Manifest.permission.SCHEDULE_EXACT_ALARM);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && result==PackageManager.PERMISSION_GRANTED) {
				alarmManager.setExact(
						AlarmManager.RTC,
						System.currentTimeMillis() + 15 * 60 * 1000L,
						smallUpdateIntent(context));
			}else{
				alarmManager.set(
						AlarmManager.RTC,
						System.currentTimeMillis() + 15 * 60 * 1000L,
						smallUpdateIntent(context));
			}
		}
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d(ACTION_WIDGET_UPDATE, "Received intent " + intent); 

		// Runs for every broadcast. The matching PendingIntent replaces the pending alarm, which
		// restarts the countdown.
		scheduleSmallUpdate(context);
		if (ACTION_WIDGET_UPDATE.equals(intent.getAction())) {
			Log.d(ACTION_WIDGET_UPDATE,"Clock update"); 
			ComponentName compName = new ComponentName(context, AppWidgetProviderSmall.class);
			int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(compName);
			for (int widgetId : appWidgetIds) {
				// Each existing instance id is passed to the service, which does the update work.
				WidgetDataJobIntentService.requestWidgetUpdate(context, widgetId, 2);
			}
		}
		else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * The class, action and request code 0 are fixed, so onDisabled cancels the same alarm that
	 * scheduleSmallUpdate set.
	 */
	public static PendingIntent smallUpdateIntent(Context context) {
		Intent intent = new Intent(context, AppWidgetProviderSmall.class);
		intent.setAction(ACTION_WIDGET_UPDATE);
		// PendingIntent.FLAG_UPDATE_CURRENT to pass new extras if they were changed
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return pendingIntent;
	}



	@Override
	public final void onDisabled(Context context) {
		super.onDisabled(context);

		Log.d(ACTION_WIDGET_UPDATE,"Widget Provider disabled. Turning off timer"); 
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling stops the 15-minute chain, because only a received broadcast re-arms it.
		alarmManager.cancel(smallUpdateIntent(context));
	}

	@Override
	public final void onEnabled(Context context) {
		super.onEnabled(context);

		Log.d(ACTION_WIDGET_UPDATE, "Widget Provider enabled.  Starting timer to update widget every minute");
		scheduleSmallUpdate(context);
	}


	
	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(ACTION_WIDGET_UPDATE, "on update started");
		for (int appWidgetId : appWidgetIds) {

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_small);
			// A blank layout is pushed first, and then updateSmallWidget sets the header, the
			// adapter and the click targets.
			appWidgetManager.updateAppWidget(appWidgetId, views);
			updateSmallWidget(context, appWidgetManager, appWidgetId);
			
		}
	}

}
