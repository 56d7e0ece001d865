package app.sessioncard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

import app.api.callbacks.SalonRepository;

/**
 * First step of the save chain: once the event is saved, it is marked done on the server, and
 * AfterSaveCallback then refreshes the card. A failure stops the chain silently.
 */
public final class SaveEventCallback implements Callback {
    public final ConfirmationSection section;

    public SaveEventCallback(ConfirmationSection section) {
        this.section = section;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object obj, Response response) {
        Event savedEvent = (Event) obj;
        SalonRepository.getInstance().markEventDone(savedEvent, new AfterSaveCallback(this));
    }
}
