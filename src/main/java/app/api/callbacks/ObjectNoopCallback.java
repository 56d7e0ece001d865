/*
 * On success only calls showProgress(false) and drops the result, so the wrapped callback hears
 * about failures only. On failure the base handling runs first.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ObjectNoopCallback extends SalonRepository.ApiCallback<Object> {
    public final Callback callback;

    public ObjectNoopCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        // Both the response body and the wrapped callback are ignored on this path.
        AppUtils.showProgress(false);
    }
}
