package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Stores the fetched master and makes it the current master. Failures get only the base handling
 * and never reach callback.
 */
public final class MasterRefreshCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public MasterRefreshCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        Master master = (Master)object;
        AppUtils.showProgress(false);
        SalonQueries.saveModelSafely(master);
        GlobalData.getInstance().setCurrentMaster(master);
        this.callback.success(master, response);
    }
}
