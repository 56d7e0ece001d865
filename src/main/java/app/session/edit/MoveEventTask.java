/*
 * Move transaction bound to a confirmation screen. onSuccess runs the base transaction's success
 * handling first, then stops if the screen's activity is gone. Otherwise it stores the resulting
 * event, syncs movements before returning the event, and dispatches a moved notification chosen by
 * moveToNewMaster. onError only defers to the base class.
 */
package app.session.edit;

import com.google.gson.JsonArray;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.newclients.edit.NewClientSessionEditActivity;
import app.calendar.sync.MoveEventTransaction;

public final class MoveEventTask extends MoveEventTransaction {
    public final ConfirmSessionScreen screen;
    public final boolean moveToNewMaster;

    public MoveEventTask(final ConfirmSessionScreen screen, final Event event, final Event oldEvent, final JsonArray deletedReminders, final JsonArray newReminders, final boolean moveToNewMaster) {
        super(event, oldEvent, deletedReminders, newReminders);
        this.screen = screen;
        this.moveToNewMaster = moveToNewMaster;
    }

    @Override
    public final void onError(final Throwable error) {
        super.onError(error);
    }

    @Override
    public final void onSuccess() {
        super.onSuccess();
        if ((NewClientSessionEditActivity) screen.activity == null) {
            return;
        }
        // The result is the event produced by the base transaction.
        screen.event = result;
        ConfirmSessionScreen.syncMovements(screen, () -> ConfirmSessionScreen.returnEventResult(screen, result));
        NotificationSetting.dispatchEventNotifications(result, moveToNewMaster ? NotificationSetting.Type.moved_to_new_master : NotificationSetting.Type.moved_event);
    }
}
