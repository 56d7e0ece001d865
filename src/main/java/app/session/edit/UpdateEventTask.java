/*
 * Edit transaction bound to a confirmation screen. On success it invalidates the cached day of the
 * edited event's date and schedules a calendar sync through GoogleCalendarSync. It dispatches an
 * updated-event notification only when notifyClients is set, then syncs movements with a
 * TaskDispatcher built from this task, the result and 11. onError only defers to the base class.
 */
package app.session.edit;

import com.google.gson.JsonArray;

import app.calendar.sync.EditEventTransaction;
import app.calendarsync2.GoogleCalendarSync;
import app.dispatch.TaskDispatcher;
import app.util2.EventCache;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class UpdateEventTask extends EditEventTransaction {
    public final ConfirmSessionScreen screen;
    public final boolean notifyClients;

    public UpdateEventTask(final ConfirmSessionScreen screen, final Event event, final JsonArray deletedReminders, final JsonArray newReminders, final boolean notifyClients) {
        super(event, deletedReminders, newReminders);
        this.screen = screen;
        this.notifyClients = notifyClients;
    }

    @Override
    public final void onError(final Throwable error) {
        super.onError(error);
    }

    @Override
    public final void onSuccess() {
        // The day is taken from the event passed in, and the cache is cleared before the sync is
        // scheduled.
        EventCache.getInstance().invalidateDay(event.date);
        GoogleCalendarSync.instance.scheduleSync();
        final Event result = this.result;
        if (notifyClients) {
            NotificationSetting.dispatchEventNotifications(result, NotificationSetting.Type.updated_event);
        }
        ConfirmSessionScreen.syncMovements(screen, new TaskDispatcher(this, result, 11));
    }
}
