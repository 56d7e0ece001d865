/*
 * Passes a day-offs answer straight to the wrapped callback without storing it or calling
 * showProgress. On failure the base handling runs before the wrapped callback hears of the error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;

public final class DayoffsNoopCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public DayoffsNoopCallback(Callback callback) {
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
