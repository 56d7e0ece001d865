/*
 * Handles the server's answer to deleting one portfolio photo. On success a delete is run on local
 * Photo rows whose PhotoId equals the id. On failure no local row is touched, and the fragment's
 * portfolio is rebuilt from local storage, so it shows the photo that is still stored.
 */
package app.master.portfolio;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import helpers.ViewInflater;

import ru.dalvetix.model.Photo;

public final class DeletePhotoCallback implements Callback<Object> {

    public final PortfolioStepFragment fragment;
    public final int photoId;

    public DeletePhotoCallback(PortfolioStepFragment fragment, int photoId) {
        this.fragment = fragment;
        this.photoId = photoId;
    }

    @Override
    public void success(Object o, Response response) {
        ViewInflater.deleteFrom(Photo.class).where("PhotoId = ?", photoId).execute();
    }

    @Override
    public void failure(RetrofitError error) {
        PortfolioStepFragment.refreshPortfolio(fragment);
    }
}
