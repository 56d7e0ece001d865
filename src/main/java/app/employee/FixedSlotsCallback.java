/*
 * Receives fixed slots requested after an existing employee is added; both method bodies are
 * empty, so the result is not used.
 */
package app.employee;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class FixedSlotsCallback implements Callback<FixedSlots> {
    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(FixedSlots fixedSlots, Response response) {
    }
}
