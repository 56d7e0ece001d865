package app.sessioncard;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

/**
 * Swaps a locally added photo for the server's copy after upload, or drops it on failure.
 */
public final class PhotoUploadCallback implements Callback<Photo> {

    public final PortfolioSection section;
    public final Photo photo;

    public PhotoUploadCallback(PortfolioSection section, Photo photo) {
        this.section = section;
        this.photo = photo;
    }

    @Override
    public void success(Photo photo, Response response) {
        // this callback can be called when section detached from parent
        if (section.portfolioView == null
                || section.photos == null
                || !section.portfolioView.isAttachedToWindow()) {
            return;
        }
        // try to update section.photos:
        int index = section.photos.indexOf(this.photo);
        if (index >= 0) {
            // replace the local photo with the uploaded one
            section.photos.set(index, photo);
        }
        section.portfolioView.replacePicture(this.photo, photo);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // this callback can be called when section detached from parent
        if (section.portfolioView == null) {
            return;
        }
        section.photos.remove(this.photo);
        section.portfolioView.removePicture(this.photo);
    }
}
