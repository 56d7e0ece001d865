/*
 * Handles the server's fresh photo list for a MasterProfileFragment. The current master's cached
 * photos are passed together with the server list to deleteRemovedModels, and applyPhotos then
 * redraws the owner from the updated cache. A failed request is ignored and leaves the cache as it
 * was.
 */
package app.screens;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Photo;

/**
 * Callback to process update with fresh photos.
 * Remove all photos that was removed on server side.
 */
public final class ServiceListCallback2 implements Callback<ArrayList<Photo>> {
    public final MasterProfileFragment owner;

    public ServiceListCallback2(MasterProfileFragment _owner) {
        owner = _owner;
    }

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(ArrayList<Photo> photos, Response response) {
        List<Photo> cachedPhotos = SalonQueries.getPhotosForMaster(GlobalData.getInstance().getCurrentMaster());
        SalonQueries.deleteRemovedModels(cachedPhotos, photos);
        MasterProfileFragment.applyPhotos(owner);
    }
}
