/*
 * Retrofit callback for moving an event. On success, if the screen's activity is still set, it
 * stores the returned event on the screen. It then syncs movements, passing the event back only
 * once that sync finishes, and dispatches a moved-event or moved-to-new-master notification
 * depending on the flag. Failures produce no action here.
 */
package app.session.edit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;

public final class MoveEventCallback implements Callback {
    public final ConfirmSessionScreen screen;
    public final boolean moveToNewMaster;

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object o, Response response) {
        // The response body is expected to be an Event.
        final Event event = (Event) o;
        if((NewClientSessionEditActivity) this.screen.activity != null){
            this.screen.event = event;
            ConfirmSessionScreen.syncMovements(screen, () -> ConfirmSessionScreen.returnEventResult(screen, event));
            NotificationSetting.dispatchEventNotifications(event, moveToNewMaster ? NotificationSetting.Type.moved_to_new_master : NotificationSetting.Type.moved_event);
        }
    }

    public MoveEventCallback(ConfirmSessionScreen screen, boolean moveToNewMaster) {
        this.screen = screen;
        this.moveToNewMaster = moveToNewMaster;
    }
}
