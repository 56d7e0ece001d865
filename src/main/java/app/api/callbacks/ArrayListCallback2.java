/*
 * Relays a list result from the API to a wrapped callback: success clears the global loading flag
 * before forwarding the list, and failure runs the base class handling first and then forwards the
 * same error.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ArrayListCallback2 extends SalonRepository.ApiCallback<ArrayList> {
    private final Callback callback;

    public ArrayListCallback2(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final ArrayList list, final Response response) {
        AppUtils.setLoading(false);
        callback.success(list, response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
