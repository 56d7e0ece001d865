/*
 * Forwards a master from the API as received, with no local save, after clearing the loading flag;
 * on failure the base class runs its handling before the wrapped callback gets the same error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Master;

public final class MasterPlainCallback extends SalonRepository.ApiCallback<Master> {
    private final Callback callback;

    public MasterPlainCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Master master, final Response retrofitResponse) {
        AppUtils.setLoading(false);
        callback.success(master, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
