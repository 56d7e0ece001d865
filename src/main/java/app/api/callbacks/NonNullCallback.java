/*
 * Forwards a result only when it is not null. Errors go through the base class's handling and then
 * to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class NonNullCallback extends SalonRepository.ApiCallback<Object> {
    public final Callback callback;

    public NonNullCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(Object object, Response response) {
        AppUtils.setLoading(false);
        // A null body clears the loading flag, but the caller then receives neither success nor
        // failure.
        if (object != null) {
            callback.success(object, response);
        }
    }
}
