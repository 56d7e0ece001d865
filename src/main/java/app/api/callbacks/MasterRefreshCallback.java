package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Master;

/**
 * Stores the fetched master with its references (work slots, kinds, services) before the wrapped
 * callback runs. Its one caller adds an employee to the salon: the answer is the employee, so it
 * is stored but not made the current master.
 */
public final class MasterRefreshCallback extends SalonRepository.ApiCallback<Master> {
    public final Callback callback;

    public MasterRefreshCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }

    @Override
    public final void success(final Master master, final Response response) {
        master.saveWithReferences();
        AppUtils.showProgress(false);
        this.callback.success(master, response);
    }
}
