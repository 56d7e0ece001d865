/*
 * Forwards a day-offs answer unchanged to the wrapped callback. It does not touch the local store
 * and does not call showProgress. On failure the base class handles the error first, and the
 * wrapped callback is told after that.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;

public final class DayoffsCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public DayoffsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        Dayoffs dayoffs = (Dayoffs)object;
        this.callback.success(dayoffs, response);
    }
}
