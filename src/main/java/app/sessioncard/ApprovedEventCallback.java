/*
 * Completes an approval. It dispatches the approved-event notifications, redraws the confirmation
 * section with the server's copy and then tells the activity the event was loaded. Failure does
 * nothing, so the card keeps its previous state.
 */
package app.sessioncard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class ApprovedEventCallback implements Callback {
    public final ConfirmationSection section;

    public ApprovedEventCallback(ConfirmationSection section) {
        this.section = section;
    }

    @Override
    public final void failure(RetrofitError error) {

    }

    @Override
    public final void success(Object obj, Response response) {
        Event approvedEvent = (Event) obj;
        NotificationSetting.dispatchEventNotifications(approvedEvent, NotificationSetting.Type.approved_event);
        this.section.onEventReady(approvedEvent);
        this.section.activity.notifyEventLoaded(approvedEvent);
    }
}
