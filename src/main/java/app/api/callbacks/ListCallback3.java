/*
 * Relays a list response to the caller's callback after calling AppUtils.showProgress(false). On
 * failure the base ApiCallback handling runs before the caller receives the error.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class ListCallback3 extends SalonRepository.ApiCallback {
    public final Callback callback;

    public ListCallback3(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(final Object returnData, final Response response) {
        // Raw List cast: element types are not checked here.
        final List list = (List) returnData;
        AppUtils.showProgress(false);
        this.callback.success(list, response);
    }
}
