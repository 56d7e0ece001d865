/*
 * Finishes saving an event. The server copy is stored and reported to the reminder scheduler and
 * the task manager, its day is dropped from the event cache, and then the caller receives it.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

import app.data.SalonQueries;
import logging.AppLog;
import app.util2.AppUtils;
import app.util2.EventCache;
import app.reminder2.ReminderScheduler;
import tasks.TaskManager;

public final class PutEventCallback extends SalonRepository.ApiCallback<Event> {
    public final Callback callback;

    public PutEventCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        // Here the failure is logged before the base class's handling runs, and it is then
        // forwarded.
        AppLog.instance.log("Event", "putEvent fail");
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(Event event, Response response) {
        AppUtils.setLoading(false);
        AppLog.instance.log("Event", "putEvent success");
        SalonQueries.saveModelSafely(event);
        ReminderScheduler.instance.onEventChanged(event);
        TaskManager.instance.sendEvent(event);
        // Only the day of the returned event's date is invalidated.
        EventCache.getInstance().invalidateDay(event.date);
        callback.success(event, response);
    }
}
