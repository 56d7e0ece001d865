/*
 * After a save, stamps the returned object with the current master's id and stores it locally
 * before the wrapped callback receives it. On failure the base handling runs first, then the
 * wrapped callback is told.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.bravaza.BravaZa;

public final class BravaZaSaveCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public BravaZaSaveCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        BravaZa bravaZa = (BravaZa)object;
        AppUtils.showProgress(false);
        // The id is assigned before save() so that the stored row carries the current master; this
        // step needs a current master to exist.
        bravaZa.masterId = GlobalData.getInstance().getCurrentMaster().id;
        bravaZa.save();
        this.callback.success(bravaZa, response);
    }
}
