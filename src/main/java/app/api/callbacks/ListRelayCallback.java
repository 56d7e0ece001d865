/*
 * Relays a list response to the caller's callback after AppUtils.showProgress(false). It extends
 * QuietApiCallback rather than ApiCallback, so failures pass through that class's handling before
 * reaching the caller.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ListRelayCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        // The list is passed on without copying or filtering.
        final List list = (List) returnData;
        AppUtils.showProgress(false);
        this.callback.success(list, response);
    }

    public ListRelayCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
