/*
 * Relays a list response to the wrapped callback after calling showProgress(false) and stores
 * nothing locally. On failure the wrapped callback's failure runs first and the base class's
 * failure handling runs after it.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ArrayListSyncCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    public ArrayListSyncCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.callback.failure(retrofitError);
        super.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        // The cast does not check the element type; a body that is not an ArrayList throws
        // ClassCastException before the wrapped callback is reached.
        ArrayList arrayList = (ArrayList)object;
        AppUtils.showProgress(false);
        this.callback.success(arrayList, response);
    }
}
