/*
 * Stamps an uploaded photo with the current master's id, when one exists, and stores it with
 * saveModelSafely before forwarding it. Without a current master the photo keeps whatever
 * master_id it arrived with. On failure the base handling runs first, then the wrapped callback is
 * told.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;

public final class PhotoMasterCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public PhotoMasterCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        Photo photo = (Photo)object;
        AppUtils.showProgress(false);
        // The parameter variable is reused here to hold the current master.
        object = GlobalData.getInstance().getCurrentMaster();
        if (object != null) {
            photo.master_id = ((Master)object).id;
        }
        SalonQueries.saveModelSafely(photo);
        this.callback.success(photo, response);
    }
}
