/*
 * Last step of the save chain: after SaveEventCallback has had the event marked done, this
 * refreshes the activity and the confirmation section with the server's event, then opens the
 * profile site. openProfileSite only acts for paid conversions. Failures are ignored.
 */
package app.sessioncard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class AfterSaveCallback implements Callback {
    public final SaveEventCallback saveCallback;

    public AfterSaveCallback(SaveEventCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    @Override
    public final void success(Object obj, Response response) {
        Event savedEvent = (Event) obj;
        this.saveCallback.section.activity.notifyEventLoaded(savedEvent);
        this.saveCallback.section.onEventReady(savedEvent);
        this.saveCallback.section.openProfileSite();
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
