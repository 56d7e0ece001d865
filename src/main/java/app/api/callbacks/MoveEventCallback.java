/*
 * Completes moving an event. The event it started from is marked canceled and the returned event
 * takes its place; both are saved and handed to the reminder scheduler and the task manager, and
 * the cached days of both dates are invalidated before the caller is told.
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

public final class MoveEventCallback extends SalonRepository.ApiCallback<Event> {
    public final Callback callback;
    /**
     * This is the event being moved from. It is changed and saved on success, so the caller's own
     * object ends up canceled.
     */
    public final Event sourceEvent;

    public MoveEventCallback(Event sourceEvent, Callback callback) {
        this.sourceEvent = sourceEvent;
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        AppLog.instance.log("Event", "moveEvent fail");
        callback.failure(error);
    }

    @Override
    public final void success(Event event, Response response) {
        AppUtils.setLoading(false);
        AppLog.instance.log("Event", "moveEvent success");
        // the original event is canceled, the returned one replaces it
        sourceEvent.state = Event.EventState.canceled;
        SalonQueries.saveModelSafely(sourceEvent);
        SalonQueries.saveModelSafely(event);
        ReminderScheduler.instance.onEventChanged(sourceEvent);
        ReminderScheduler.instance.onEventChanged(event);
        TaskManager.instance.sendEvent(sourceEvent);
        TaskManager.instance.sendEvent(event);
        // Both days are cleared because the two events may fall on different dates. When the dates
        // match, the same day is simply invalidated twice.
        EventCache.getInstance().invalidateDay(event.date);
        EventCache.getInstance().invalidateDay(sourceEvent.date);
        callback.success(event, response);

    }
}
