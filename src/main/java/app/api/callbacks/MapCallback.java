/*
 * Thin wrapper for requests that return a map: both success and failure end in the wrapped
 * callback, with failure running the QuietApiCallback handling first.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hides progress, then forwards the map unchanged.
 */
public final class MapCallback extends SalonRepository.QuietApiCallback<Map> {
    public MapCallback(final Callback callback) {
        this.delegate = callback;
    }

    /**
     * Set once in the constructor and handed every result and every error.
     */
    public final Callback delegate;

    @Override
    public final void success(final Map map, final Response response) {
        AppUtils.showProgress(false);
        this.delegate.success(map, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
