/*
 * Forwards a string response unchanged to the wrapped callback once the loading flag is cleared.
 * Errors run the base class's failure handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class StringCallback extends SalonRepository.ApiCallback<String> {
    public final Callback callback;

    public StringCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(String json, Response response) {
        AppUtils.setLoading(false);
        callback.success(json, response);
    }
}
