/*
 * Takes the master returned by an update, stores it with saveModelSafely and makes it the current
 * master. Both steps happen before the wrapped callback runs, so the callback already sees the new
 * current master. On failure the base handling runs first, then the wrapped callback is told.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class MasterUpdateCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public MasterUpdateCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        Master master = (Master)object;
        AppUtils.showProgress(false);
        SalonQueries.saveModelSafely(master);
        // Unlike the employee profile save, this step always replaces the current master with the
        // response, without comparing ids.
        GlobalData.getInstance().setCurrentMaster(master);
        this.callback.success(master, response);
    }
}
