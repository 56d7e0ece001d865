/*
 * Runs updateEventNotifications on the given manager for each event, in list order, as one
 * TransactionTask. A null list does nothing, and its start, success, error and finish hooks are
 * empty.
 */
package app.sms.notifications;

import java.util.List;

import ru.dalvetix.model.Event;

import app.task.TransactionTask;

public final class UpdateEventsTask extends TransactionTask {
    public final SmsAutomationManager manager;
    /**
     * Kept by reference, so changes made to the list before execute runs are seen.
     */
    public final List<Event> events;

    public UpdateEventsTask(SmsAutomationManager smsAutomationManager, List<Event> list) {
        this.manager = smsAutomationManager;
        this.events = list;
    }

    @Override // app.task.TransactionTask
    public final void execute() {
        List<Event> list = this.events;
        if (list != null) {
            for (Event event : list) {
                this.manager.updateEventNotifications(event);
            }
        }
    }

    @Override // app.task.TransactionTask
    public final int getTransactionId() {
        // Returns 0, unlike the manager's reschedule task.
        return 0;
    }

    @Override // app.task.TransactionTask
    public final void onError(Throwable th) {
    }

    @Override // app.task.TransactionTask
    public final void onFinish() {
    }

    @Override // app.task.TransactionTask
    public final void onStart() {
    }

    @Override // app.task.TransactionTask
    public final void onSuccess() {
    }
}
