/*
 * Receives fixed slots requested after the profile saves a new employee; both method bodies are
 * empty, so the result is dropped.
 */
package app.employee;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class FixedSlotsRefreshCallback implements Callback<FixedSlots> {
    @Override
    public final void failure(RetrofitError retrofitError) {
    }

    @Override
    public final void success(FixedSlots fixedSlots, Response response) {
    }
}
