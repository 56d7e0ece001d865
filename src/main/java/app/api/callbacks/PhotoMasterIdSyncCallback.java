/*
 * Assigns every photo in a fetched list to the master id given at construction, saves them all in
 * one transaction and forwards the list. Because the id comes from the caller and not from the
 * current master, photos of any master can be synced. On failure the base handling runs first.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.model.Photo;

public final class PhotoMasterIdSyncCallback extends SalonRepository.QuietApiCallback {
    public final int masterId;
    public final Callback callback;

    public PhotoMasterIdSyncCallback(Callback callback, int n) {
        this.callback = callback;
        this.masterId = n;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        ArrayList photos = (ArrayList)object;
        AppUtils.showProgress(false);
        Iterator iterator = photos.iterator();
        while (iterator.hasNext()) {
            Photo photo = (Photo)iterator.next();
            // Every photo is overwritten. For example, a masterId of 12 gives each photo master_id
            // 12, whatever the server sent.
            photo.master_id = this.masterId;
        }
        SalonQueries.saveAllInTransaction(photos);
        this.callback.success(photos, response);
    }
}
