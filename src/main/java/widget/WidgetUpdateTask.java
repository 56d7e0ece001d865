/*
 * Runnable that refreshes one app widget, or all widgets of the main provider, then counts down a
 * latch so a waiting thread knows the update ran.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import java.util.concurrent.CountDownLatch;

import ru.dalvetix.R;
import ru.dalvetix.appwidget.AppWidgetProvider;
import ru.dalvetix.appwidget.WidgetDataJobIntentService;
import ru.dalvetix.appwidget.small.AppWidgetProviderSmall;

public final class WidgetUpdateTask implements Runnable {
	public final WidgetDataJobIntentService.DataCallback service;
	public final int appWidgetId;
	public final int providerType;
	public final CountDownLatch latch;

	public WidgetUpdateTask(WidgetDataJobIntentService.DataCallback service, int appWidgetId, int providerType, CountDownLatch latch) {
		this.service = service;
		this.appWidgetId = appWidgetId;
		this.providerType = providerType;
		this.latch = latch;
	}

	@Override
	public void run() {
		WidgetDataJobIntentService.DataCallback service = this.service;
		int appWidgetId = this.appWidgetId;
		int providerType = this.providerType;
		CountDownLatch latch = this.latch;

		Context context = service.owner.getBaseContext();
		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		// An id of 0 notifies every widget id of the main provider's component instead of a single
		// widget.
		if (appWidgetId == 0) {
			manager.notifyAppWidgetViewDataChanged(manager.getAppWidgetIds(AppWidgetProvider.getComponentName(context)), R.id.events_list);
		} else {
			manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.events_list);
		}

		// Type 1 updates the large layout, type 2 the small one, and any other value skips this
		// step. The id is passed as is, including 0.
		switch (providerType) {
			case 1:
				AppWidgetProvider.updateWidget(service.owner, manager, appWidgetId);
				break;
			case 2:
				AppWidgetProviderSmall.updateSmallWidget(service.owner, manager, appWidgetId);
				break;
		}

		// Reached only after both steps return, so a thread waiting on the latch resumes after
		// this update.
		latch.countDown();
	}
}
