/*
 * Clears the loading flag and forwards any response object, null included, to the wrapped
 * callback. Errors run the base class's failure handling first and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ObjectForwardCallback extends SalonRepository.ApiCallback<Object> {
    public final Callback callback;

    public ObjectForwardCallback(Callback callback) {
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
        callback.success(object, response);
    }
}
