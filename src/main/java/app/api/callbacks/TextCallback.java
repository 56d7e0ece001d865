/*
 * Clears the loading flag and passes a text response on unchanged to the wrapped callback. A
 * failure goes to the base class's handling before the caller receives it.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class TextCallback extends SalonRepository.ApiCallback<String> {
    public final Callback callback;

    public TextCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(String text, Response response) {
        AppUtils.setLoading(false);
        callback.success(text, response);

    }
}
