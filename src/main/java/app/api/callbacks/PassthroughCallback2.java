/*
 * Forwards the result or error to the wrapped callback first, and only then calls
 * setLoadingVisible(false) or the base failure handling. This is the reverse of the order most
 * callbacks in this package use.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class PassthroughCallback2 extends SalonRepository.ApiCallback<Object> {

    public final Callback callback;

    public PassthroughCallback2(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        callback.success(o, response);
        AppUtils.setLoadingVisible(false);
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
        super.failure(error);
    }

}
