package app.api.callbacks;

import app.util2.AppUtils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Progress is hidden while the delegate runs and stays hidden when it returns.
 */
public final class MapResponseCallback extends SalonRepository.QuietApiCallback<Map> {
    public MapResponseCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final Map map, final Response response) {
        AppUtils.showProgress(false);
        this.delegate.success(map, response);
        // It stays hidden after the delegate returns.
        AppUtils.showProgress(false);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
