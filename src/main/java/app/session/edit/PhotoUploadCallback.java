/*
 * Resolves one photo upload for the portfolio section. On success, the uploaded Photo replaces the
 * request object in both the draft's photo list and the portfolio view, found by indexOf, which
 * uses equals. On failure, the request object is removed from both, unless the section has no
 * portfolio view.
 */
package app.session.edit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback implements Callback<Photo> {
    public final PortfolioSection section;
    public final Photo photoRequest;

    public PhotoUploadCallback(PortfolioSection section, Photo mainPhotoTransferObject) {
        this.section = section;
        this.photoRequest = mainPhotoTransferObject;
    }

    @Override
    public final void success(Photo photo, Response response) {
        int index = section.getSession().photos.indexOf(photoRequest);
        if (index >= 0)
            section.getSession().photos.set(index, photo);
        section.portfolio.replacePicture(photoRequest, photo);
    }

    @Override
    public final void failure(RetrofitError error) {
        if (section.portfolio == null) {
            return;
        }
        section.getSession().photos.remove(photoRequest);
        section.portfolio.removePicture(photoRequest);
    }
}
