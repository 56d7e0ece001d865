package ru.dalvetix.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

import app.core.DateRangeStore;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.appwidget.month.AppWidgetProviderMonth;
import ru.dalvetix.appwidget.small.AppWidgetProviderSmall;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.MainActivity;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.screens.onboarding2.Onboarding2Activity;

/**
 * List widget: a header with today's weekday and date, and the coming sessions filled by
 * AppWidgetRefreshService. It also holds what the three widgets share: the session template
 * intent of the list rows and the broadcasts that make every widget reload.
 */
public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {
	public static final String ACTION_WIDGET_UPDATE = "ru.dalvetix.appwidget.SALON_APPWIDGET_UPDATE";

	public static ComponentName getComponentName(Context context) {
		return new ComponentName(context, AppWidgetProvider.class);
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		Log.d(ACTION_WIDGET_UPDATE, "Entered update cycle");

		Intent intent = new Intent(context, AppWidgetRefreshService.class);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Intent equality ignores extras, so the widget id is also encoded in the data URI.
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
		Calendar calendar = Calendar.getInstance();
		remoteViews.setTextViewText(R.id.day_of_week,
				calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, DateRangeStore.instance.getLocale()));
		remoteViews.setTextViewText(R.id.date, AppUtils.formatDate(calendar.getTime()));

		remoteViews.setRemoteAdapter(R.id.events_list, intent);
		remoteViews.setEmptyView(R.id.events_list, R.id.events_empty);
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);

		Intent clickIntent = new Intent(Intent.ACTION_VIEW);
		clickIntent.setClass(context, GlobalData.getInstance().getCurrentUser() != null ? MainActivity.class : Onboarding2Activity.class);
		remoteViews.setOnClickPendingIntent(R.id.header, PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE));

		remoteViews.setPendingIntentTemplate(R.id.events_list, getSessionPendingIntent(context));

		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * Template of the list rows: each row fills in "event_id", and the session opens for viewing.
	 * It stays mutable so the fill-in extras reach it.
	 */
	public static PendingIntent getSessionPendingIntent(Context context) {
		Intent intent = new Intent(context, SessionActivity.class);
		intent.putExtra("view", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flags |= PendingIntent.FLAG_MUTABLE;
		}
		return PendingIntent.getActivity(context, 0, intent, flags);
	}

	/**
	 * Makes every placed widget reload, e.g. after login or logout.
	 */
	public static void sendUpdateBroadcasts(Context context) {
		context.sendBroadcast(new Intent(ACTION_WIDGET_UPDATE).setComponent(getComponentName(context)));
		context.sendBroadcast(new Intent(context, AppWidgetProviderSmall.class).setAction(AppWidgetProviderSmall.ACTION_WIDGET_UPDATE));
		context.sendBroadcast(new Intent(context, AppWidgetProviderMonth.class).setAction(AppWidgetProviderMonth.ACTION_WIDGET_UPDATE));
	}

	/**
	 * The intent is the one MainActivity.onResume looks up with FLAG_NO_CREATE (this action and
	 * package, request code 0), so a pending alarm is not scheduled twice. The package lets the
	 * alarm's broadcast reach the manifest receiver (implicit broadcasts don't, from Android 8).
	 */
	public static PendingIntent updateIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(ACTION_WIDGET_UPDATE).setPackage(context.getPackageName()),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Schedules the next widget update 15 minutes from now.
	 */
	public static void scheduleUpdate(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 15 * 60 * 1000L, updateIntent(context));
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d(ACTION_WIDGET_UPDATE, "Received intent " + intent);
		if (ACTION_WIDGET_UPDATE.equals(intent.getAction())) {
			scheduleUpdate(context);
			int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(getComponentName(context));
			for (int widgetId : appWidgetIds) {
				WidgetDataJobIntentService.requestWidgetUpdate(context, widgetId, 1);
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public final void onEnabled(Context context) {
		super.onEnabled(context);
		scheduleUpdate(context);
	}

	@Override
	public final void onDisabled(Context context) {
		super.onDisabled(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(updateIntent(context));
	}

	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}
}
