/*
 * Receives the result of an asynchronous events load for a marketing template. On success it
 * passes the events to the task manager and, when the connection mode is 1, builds calendar-event
 * notifications from them through the shared SmsNotificationsManager. A failure is only logged.
 */
package sms.dispatch;

import android.content.Context;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.MarketingTemplate;

import tasks.TaskManager;

import logging.AppLog;

public final class EventsUpdateCallback implements Callback<ArrayList<Event>>
{
	public final Context context;
	public final MarketingTemplate template;

	public EventsUpdateCallback(Context context, MarketingTemplate template)
	{
		super();
		this.context = context;
		this.template = template;
	}

	@Override
	public final void success(ArrayList<Event> eventList, Response response)
	{
		AppLog.instance.d("SmsNotificationsManager", "events update loaded for dispatch: " + eventList.size());
		TaskManager.instance.sendEvents(eventList);
		// Notifications are built only in connection mode 1; init is called first so the static
		// instance exists even if nothing has created it yet.
		if (TaskManager.instance.getConnectionMode() == 1) {
			SmsNotificationsManager.init(context);
			SmsNotificationsManager.instance.createCalendarNotifications(
					eventList, template);
		}
	}

	@Override
	public final void failure(RetrofitError retrofitError)
	{
		AppLog.instance.d("SmsNotificationsManager", "events update loading failed");
	}

}
