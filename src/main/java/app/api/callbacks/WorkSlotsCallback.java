/*
 * A WorkSlots callback with empty success and failure bodies; results and errors are received and
 * discarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsCallback implements Callback<WorkSlots> {
    @Override
    public final void failure(final RetrofitError retrofitError) {
    }

    @Override
    public final void success(final WorkSlots workSlots, final Response response) {
    }
}
