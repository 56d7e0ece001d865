/*
 * Retrofit callback that finishes the remote part of the events-count check. It filters the loaded
 * events and hands a pass or fail to the Consumer it wraps.
 */
package app.checklist;

import java.util.ArrayList;
import java.util.List;

import app.rx.Consumer;
import app.transition.ModeDispatcher;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class EventsCountCallback implements Callback {

    private final Consumer callback;

    public EventsCountCallback(final Consumer cb) {
        callback = cb;
    }

    @Override
    public final void success(Object o, Response response) {
        // Passes only with five or more events that match the ModeDispatcher.discountMinCombiner
        // filter. Example: 4 matches gives false, 5 gives true.
        List events = AppUtils.filter((ArrayList) o, ModeDispatcher.discountMinCombiner);
        callback.call(events.size() > 4);
    }

    @Override
    public final void failure(RetrofitError error) {
        // on error the check does not pass
        callback.call(false);
    }
}
