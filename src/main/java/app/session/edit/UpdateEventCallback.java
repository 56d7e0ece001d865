/*
 * Retrofit callback for an event update. On success it dispatches an updated-event notification
 * only when notifyClients is set, then syncs the screen's movements with a CaseRunnable built from
 * this callback, the returned event and 7. Failures produce no action.
 */
package app.session.edit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util.CaseRunnable;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class UpdateEventCallback implements Callback {
    public final ConfirmSessionScreen screen;
    public final boolean notifyClients;

    public UpdateEventCallback(ConfirmSessionScreen session, boolean notifyClients) {
        this.screen = session;
        this.notifyClients = notifyClients;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object o, Response response) {
        final Event event = (Event) o;
        // The notification goes out before the movement sync starts.
        if (notifyClients) {
            NotificationSetting.dispatchEventNotifications(event, NotificationSetting.Type.updated_event);
        }
        ConfirmSessionScreen.syncMovements(screen, new CaseRunnable(this, event, 7));
    }
}
