/*
 * After a successful request, stores the returned event in the fragment and, if still attached,
 * asks SessionActivity to show that event. Failures are ignored.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.screens.SessionActivity;

public final class SessionEventCallback implements Callback<Event> {
    public final DoSessionFragment fragment;

    public SessionEventCallback(final DoSessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(final Event event, final Response response) {

        // A null body keeps the previous event, whose id is then used.
        if (event != null)
            this.fragment.event = event;

        if (this.fragment.getActivity() != null) {
            ((SessionActivity) this.fragment.getActivity()).showViewSession(this.fragment.event.id);
        }
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
    }
}
