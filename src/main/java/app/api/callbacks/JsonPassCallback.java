/*
 * Relays a JSON response body to the caller's callback after AppUtils.showProgress(false).
 * Failures are forwarded after the base ApiCallback handling.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class JsonPassCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        // The body is passed on as a JsonElement without being inspected, so a JSON array or
        // object reaches the caller as is.
        final JsonElement jsonElement = (JsonElement) returnData;
        AppUtils.showProgress(false);
        this.callback.success(jsonElement, response);
    }

    public JsonPassCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
