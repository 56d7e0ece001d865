/*
 * Passes any response object unchanged to the wrapped callback after showProgress(false). The
 * callback may be null on success, but failure calls it without a check, so callers must supply
 * one whenever the request can fail.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ObjectDelegateCallback extends SalonRepository.ApiCallback<Object> {
    public final Callback callback;

    public ObjectDelegateCallback(Callback callback) {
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
        if (this.callback != null) {
            this.callback.success(object, response);
        }
    }
}
