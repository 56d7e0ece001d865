package callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;

/**
 * Server answer for a session that is not in the local database: hands it to the card, or closes
 * the screen when it can't be loaded.
 */
public final class EventLoadCallback implements Callback<Event> {
    public final SessionActivity activity;
    public final EventCallback callback;

    public EventLoadCallback(SessionActivity activity, EventCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void success(Event event, Response response) {
        callback.call(event);
    }

    @Override
    public void failure(RetrofitError error) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
