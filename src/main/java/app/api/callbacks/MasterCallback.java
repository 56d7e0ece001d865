/*
 * Persists a master with its references before the loading flag is cleared and the wrapped
 * callback runs, so the callback receives an already saved master; failures go through base
 * handling, then to the callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Master;

public final class MasterCallback extends SalonRepository.ApiCallback<Master> {
    private final Callback callback;

    public MasterCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Master master, final Response response) {
        master.saveWithReferences();
        AppUtils.setLoading(false);
        callback.success(master, response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
