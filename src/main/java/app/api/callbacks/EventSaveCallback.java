/*
 * Finishes an event save: on success the returned event is stored, passed to the reminder
 * scheduler and the task manager, and its day is cleared from EventCache, all before the wrapped
 * callback sees it.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.reminder2.ReminderScheduler;
import app.util2.AppUtils;
import app.util2.EventCache;
import tasks.TaskManager;
import ru.dalvetix.model.Event;

public final class EventSaveCallback extends SalonRepository.ApiCallback<Event> {
    private final Callback callback;

    public EventSaveCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Event event, final Response response) {
        AppUtils.setLoading(false);
        SalonQueries.saveModelSafely(event);
        ReminderScheduler.instance.onEventChanged(event);
        TaskManager.instance.sendEvent(event);
        // The day comes from the returned event's date, so only that day's cache entry is cleared.
        EventCache.getInstance().invalidateDay(event.date);
        callback.success(event, response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        // Failure goes to the base class, then to the wrapped callback.
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
