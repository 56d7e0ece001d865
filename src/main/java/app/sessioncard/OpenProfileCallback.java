/*
 * Refreshes the activity and the confirmation section with the saved event, then opens the profile
 * site, which acts only for paid conversions. It holds the section directly. Failures are ignored.
 */
package app.sessioncard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class OpenProfileCallback implements Callback {
    public final ConfirmationSection section;

    public OpenProfileCallback(ConfirmationSection section) {
        this.section = section;
    }

    @Override
    public final void success(Object obj, Response response) {
        Event savedEvent = (Event) obj;
        this.section.activity.notifyEventLoaded(savedEvent);
        this.section.onEventReady(savedEvent);
        this.section.openProfileSite();
    }

    @Override
    public final void failure(RetrofitError error) {

    }
}
