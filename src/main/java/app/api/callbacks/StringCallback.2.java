package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

/**
 * Clears the loading flag and passes the string body through unchanged.
 */
public final class StringCallback extends SalonRepository.ApiCallback<String> {
    private final Callback callback;

    public StringCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final String json, final Response retrofitResponse) {
        AppUtils.setLoading(false);
        callback.success(json, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        // Base handling runs first, then the wrapped callback is told.
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
