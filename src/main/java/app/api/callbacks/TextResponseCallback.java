/*
 * Delivers a plain string response: success clears the loading flag and forwards the text, and
 * failure lets the base class handle the error and then passes it to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class TextResponseCallback extends SalonRepository.ApiCallback<String> {
    private final Callback callback;

    public TextResponseCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final String message, final Response retrofitResponse) {
        AppUtils.setLoading(false);
        callback.success(message, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
