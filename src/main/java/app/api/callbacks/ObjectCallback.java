/*
 * Generic pass-through for API results of any type: success clears the loading flag and forwards
 * the object unchanged; failure lets the base class handle the error first, then forwards it to
 * the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ObjectCallback extends SalonRepository.ApiCallback<Object> {
    private final Callback callback;

    public ObjectCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Object o, final Response retrofitResponse) {
        AppUtils.setLoading(false);
        callback.success(o, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
