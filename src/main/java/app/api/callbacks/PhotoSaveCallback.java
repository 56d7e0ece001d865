/*
 * After a photo is saved, sets its master_id to the current master's id when a current master
 * exists, stores it with saveModelSafely and passes it to the wrapped callback. On failure the
 * base handling runs first, then the wrapped callback is told.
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

public final class PhotoSaveCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public PhotoSaveCallback(Callback callback) {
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
        // The parameter variable is reused for the current master. When it is null, the photo's
        // master_id stays as received.
        object = GlobalData.getInstance().getCurrentMaster();
        if (object != null) {
            photo.master_id = ((Master)object).id;
        }
        SalonQueries.saveModelSafely(photo);
        this.callback.success(photo, response);
    }
}
