/*
 * Loads one event. The server copy is saved, any recorded EntityChanges for that event are applied
 * on top of it, and the result goes to the reminder scheduler, the task manager and finally the
 * wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;

import app.data.SalonQueries;
import logging.AppLog;
import helpers.QueryBuilder;
import app.reminder2.ReminderScheduler;
import app.util2.AppUtils;
import tasks.TaskManager;

public final class EventLoadCallback extends SalonRepository.QuietApiCallback<Event> {
    public final Callback callback;

    public EventLoadCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        // The base class's failure handling is not run here. The error goes straight to the caller
        // and is logged afterwards.
        callback.failure(error);
        AppLog.instance.log("Event", "getEvent failed");
    }


    @Override
    public final void success(Event event, Response response) {

        AppUtils.setLoading(false);
        AppLog.instance.log("Event", "getEvent success");
        SalonQueries.saveModelSafely(event);
        // recorded changes of this event, if any, are applied to it
        int eventId = event.id;
        // The lookup runs after the save and keys on the Event class's full name plus this event's
        // id, taking a single row. If no row is found, the server copy is used as it is.
        EntityChanges changes = QueryBuilder.from(EntityChanges.class).where(
                "ClassName LIKE ? AND EntityId = ?", Event.class.getName(), eventId
        ).executeSingle();
        if (changes != null) {
            changes.applyChanges(event);
        }
        ReminderScheduler.instance.onEventChanged(event);
        TaskManager.instance.sendEvent(event);
        callback.success(event, response);
    }
}
