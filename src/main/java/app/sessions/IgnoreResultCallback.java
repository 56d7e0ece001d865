/*
 * Retrofit callback that drops both the returned event and any error, for requests whose outcome
 * needs no handling.
 */
package app.sessions;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;

public final class IgnoreResultCallback implements Callback<Event> {
    @Override
    public final void success(Event newEvent, Response response) {
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
