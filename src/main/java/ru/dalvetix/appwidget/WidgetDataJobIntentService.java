package ru.dalvetix.appwidget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.appwidget.month.AppWidgetProviderMonth;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

import widget.WidgetUpdateTask;

/**
 * Background refresh of one widget. Types: 1 the list widget, 2 the day widget, 4 the month widget.
 * The sessions of the widget's period are loaded from the server (which also stores them locally),
 * then the widget is redrawn on the main thread; the work waits until that is done.
 */
public class WidgetDataJobIntentService extends JobIntentService {
	public static final int JOB_ID = 7354;
	public static final String EXTRA_WIDGET_ID = "WidgetDataJobIntentService.EXTRA_WIDGET_ID";
	public static final String EXTRA_PROVIDER_TYPE = "WidgetDataJobIntentService.EXTRA_PROVIDER_TYPE";
	public static final long TIMEOUT_SECONDS = 60;

	public static void requestWidgetUpdate(Context context, int appWidgetId, int providerType) {
		Intent work = new Intent(context, WidgetDataJobIntentService.class);
		work.putExtra(EXTRA_WIDGET_ID, appWidgetId);
		work.putExtra(EXTRA_PROVIDER_TYPE, providerType);
		enqueueWork(context, WidgetDataJobIntentService.class, JOB_ID, work);
	}

	@Override
	protected void onHandleWork(@NonNull Intent intent) {
		final int appWidgetId = intent.getIntExtra(EXTRA_WIDGET_ID, 0);
		final int providerType = intent.getIntExtra(EXTRA_PROVIDER_TYPE, 0);
		final CountDownLatch latch = new CountDownLatch(1);
		final DataCallback callback = new DataCallback(this, appWidgetId, providerType, latch);
		Handler mainHandler = new Handler(Looper.getMainLooper());

		if (providerType == 4) {
			// The month widget loads and draws its own month; without a master nothing is loaded.
			if (GlobalData.getInstance().getCurrentMaster() == null) {
				return;
			}
			mainHandler.post(() -> AppWidgetProviderMonth.loadMonthEvents(getApplicationContext(), appWidgetId, latch::countDown));
		} else if (GlobalData.getInstance().getCurrentMaster() == null) {
			// Signed out: the widget is redrawn empty.
			mainHandler.post(new WidgetUpdateTask(callback, appWidgetId, providerType, latch));
		} else {
			Calendar start = AppUtils.startOfDay(Calendar.getInstance());
			Calendar end = (Calendar) start.clone();
			end.add(Calendar.DAY_OF_YEAR, providerType == 2 ? 0 : AppWidgetRefreshService.DAYS_AHEAD);
			mainHandler.post(() -> SalonRepository.getInstance().loadEventsPaged(start.getTime(), end.getTime(), false, callback));
		}
		try {
			latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Redraws the widget when the sessions have loaded; a failed load redraws it from what is
	 * stored locally.
	 */
	public static final class DataCallback implements Callback<ArrayList<Event>> {
		public final WidgetDataJobIntentService owner;
		public final int appWidgetId;
		public final int providerType;
		public final CountDownLatch latch;

		public DataCallback(WidgetDataJobIntentService owner, int appWidgetId, int providerType, CountDownLatch latch) {
			this.owner = owner;
			this.appWidgetId = appWidgetId;
			this.providerType = providerType;
			this.latch = latch;
		}

		@Override
		public void success(ArrayList<Event> events, Response response) {
			new Handler(Looper.getMainLooper()).post(new WidgetUpdateTask(this, appWidgetId, providerType, latch));
		}

		@Override
		public void failure(RetrofitError error) {
			Log.d("WidgetDataJobIntentService", "widget data not loaded: " + error);
			new Handler(Looper.getMainLooper()).post(new WidgetUpdateTask(this, appWidgetId, providerType, latch));
		}
	}
}
