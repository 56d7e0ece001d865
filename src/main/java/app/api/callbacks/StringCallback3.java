/*
 * Relays a String response body to the caller's callback after AppUtils.showProgress(false).
 * Failures pass through the base ApiCallback handling and then to the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class StringCallback3 extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        // A non-String body throws ClassCastException here, before the progress call.
        final String value = (String) returnData;
        AppUtils.showProgress(false);
        this.callback.success(value, response);
    }

    public StringCallback3(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
