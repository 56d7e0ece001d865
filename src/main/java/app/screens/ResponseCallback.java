/*
 * Retrofit callback that ignores the response body. On success it removes the local photo for
 * itemId through SalonQueries.deletePhoto, and on failure it hands the owning fragment to
 * MasterProfileFragment.onDeletePhotoFailed.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;

public final class ResponseCallback implements Callback<Object> {
    public final int itemId;
    public final MasterProfileFragment owner;

    public ResponseCallback(MasterProfileFragment owner, int itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public void success(Object ignored, Response response) {
        SalonQueries.deletePhoto(this.itemId);
    }

    @Override
    public void failure(RetrofitError ignored) {
        MasterProfileFragment.onDeletePhotoFailed(this.owner);
    }
}
