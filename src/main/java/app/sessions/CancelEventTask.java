/*
 * Cancels an event through the inherited calendar-sync transaction, then sends the canceled-event
 * notifications for that same event once the transaction reports success.
 */
package app.sessions;

import app.calendar.sync.CancelEventTransaction;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class CancelEventTask extends CancelEventTransaction {

    public CancelEventTask(Event event) {
        super(event);
    }

    @Override
    public final void onSuccess() {
        super.onSuccess();

        NotificationSetting.dispatchEventNotifications(event, NotificationSetting.Type.canceled_event);
    }
}
