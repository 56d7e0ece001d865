/*
 * Applies the upload result for one local photo to a DoSessionFragment. On success, the server's
 * Photo replaces the local one in the fragment's list and in its portfolio view; on failure, the
 * local photo is removed from both.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback implements Callback<Photo> {
    public final DoSessionFragment v;
    public final Photo photo;

    public PhotoUploadCallback(final DoSessionFragment v, final Photo photo) {
        this.v = v;
        this.photo = photo;
    }

    @Override
    public void success(final Photo photo2, final Response response) {
        // A null response body leaves both the list and the view as they were.
        if (photo2 != null) {
            final int pos = v.photos.indexOf(photo);

            if (pos >= 0) {
                v.photos.set(pos, photo2);
            }

            if (v.portfolio != null) {
                v.portfolio.replacePicture(photo, photo2);
            }
        }
    }

    @Override
    public void failure(final RetrofitError error) {
        // Once the view is destroyed, portfolio is null and a failure leaves the photos list
        // unchanged as well.
        if (v.portfolio != null) {
            if (photo != null) {
                v.photos.remove(photo);
                v.portfolio.removePicture(photo);
            }
        }
    }
}
