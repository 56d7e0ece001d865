/*
 * Forwards any response object unchanged to the wrapped callback after showProgress(false).
 * Neither path checks the callback for null, so it is required. On failure the base handling runs
 * first.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class PassthroughCallback extends SalonRepository.ApiCallback<Object> {
    public final Callback callback;

    public PassthroughCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        AppUtils.showProgress(false);
        this.callback.success(object, response);
    }
}
