/*
 * A FixedSlots callback whose success and failure bodies are both empty, so the result and any
 * error are dropped.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class FixedSlotsCallback implements Callback<FixedSlots> {
    @Override
    public final void failure(final RetrofitError retrofitError) {
    }

    @Override
    public final void success(final FixedSlots fixedSlots, final Response response) {
    }
}
