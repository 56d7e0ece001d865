/*
 * Relays any response body unchanged to the caller's callback after AppUtils.showProgress(false).
 * Failures are passed on after the base ApiCallback handling.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ObjectCallback2 extends SalonRepository.ApiCallback<Object> {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        // No cast is made, so any body type, including null, reaches the caller.
        AppUtils.showProgress(false);
        this.callback.success(returnData, response);
    }

    public ObjectCallback2(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
