/*
 * Retrofit callback that, when an Event arrives, invalidates the EventCache day for that event's
 * date; a failure does nothing.
 */
package push;

import app.util2.EventCache;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class DateSyncCallback implements Callback<Event> {

	@Override
	public final void failure(RetrofitError error) {
	}

	@Override
	public final void success(Event event, Response response) {
		EventCache.getInstance().invalidateDay(event.date);
	}
}
