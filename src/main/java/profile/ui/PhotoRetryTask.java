/*
 * Re-uploads one pending portfolio photo from its stored URI string and settles it in the
 * presenter whatever the outcome. The photo always leaves the presenter's pending list; the view
 * then swaps it for the server's copy on success or drops it on failure.
 */
package profile.ui;

import android.net.Uri;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Photo;

public final class PhotoRetryTask implements Runnable {
    public final PortfolioPresenter presenter;
    public final Photo photo;

    @Override
    public final void run() {
        // The photo's photo field holds a local URI string, which is parsed and then sent through
        // uploadGalleryFile.
        SalonRepository.getInstance().uploadGalleryFile(Uri.parse(this.photo.photo), new Callback<Photo>() {
            @Override
            public final void success(Photo photo, Response response) {
                // Removing the local copy from the pending list stops loadPortfolio from appending
                // it again once the view already shows the server copy.
                if (PhotoRetryTask.this.presenter.photos != null) {
                    PhotoRetryTask.this.presenter.photos.remove(PhotoRetryTask.this.photo);
                }
                if (PhotoRetryTask.this.presenter.view != null) {
                    PhotoRetryTask.this.presenter.view.replacePhoto(PhotoRetryTask.this.photo, photo);
                }
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                if (PhotoRetryTask.this.presenter.photos != null) {
                    PhotoRetryTask.this.presenter.photos.remove(PhotoRetryTask.this.photo);
                }
                if (PhotoRetryTask.this.presenter.view != null) {
                    PhotoRetryTask.this.presenter.view.removePhoto(PhotoRetryTask.this.photo);
                }
                // The error dialog appears only when failure receives a null error and the host
                // still returns an activity for the dialog to use.
                if (retrofitError == null && PhotoRetryTask.this.presenter.host.getActivity() != null) {
                    AppUtils.showErrorDialog(PhotoRetryTask.this.presenter.host.getActivity(), PhotoRetryTask.this.presenter.host.getString(R.string.profile_error_loading_photo_title), PhotoRetryTask.this.presenter.host.getString(R.string.profile_error_loading_photo_desc));
                }
            }
        });
    }

    public PhotoRetryTask(PortfolioPresenter portfolioPresenter, Photo photo) {
        this.presenter = portfolioPresenter;
        this.photo = photo;
    }
}
