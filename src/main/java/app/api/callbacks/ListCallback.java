/*
 * Passes a list result unchanged to the wrapped callback after hiding the progress indicator; on
 * failure it runs the QuietApiCallback handling before forwarding the error.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class ListCallback extends SalonRepository.QuietApiCallback<List> {
    public ListCallback(final Callback callback) {
        this.delegate = callback;
    }

    /**
     * A raw Callback, so any element type passes through unchecked.
     */
    public final Callback delegate;

    @Override
    public final void success(final List list, final Response response) {
        AppUtils.showProgress(false);
        this.delegate.success(list, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
