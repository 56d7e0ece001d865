/*
 * Forwards a list response of any element type to the wrapped callback. Errors pass through the
 * base class's handling and on to the caller.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ListForwardCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    public ListForwardCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(Object returnData, Response response) {
        // A result that is not a List fails this cast with a ClassCastException before the loading
        // flag is cleared.
        final List array = (List) returnData;
        AppUtils.setLoading(false);
        callback.success(array, response);
    }
}
