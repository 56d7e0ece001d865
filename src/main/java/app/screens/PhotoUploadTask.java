/*
 * Uploads one locally picked gallery photo, with its photo string parsed as a Uri, through
 * SalonRepository and then reconciles the MasterProfileFragment. Either way the pending photo is
 * removed from owner.photos. On success the portfolio view swaps it for the server's copy and an
 * analytics event is sent; on failure it is removed from the view as well.
 */
package app.screens;

import android.net.Uri;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.Photo;

public final class PhotoUploadTask implements Runnable {
    public final Photo photo;
    public final MasterProfileFragment owner;

    public PhotoUploadTask(MasterProfileFragment _owner, Photo _photo) {
        owner = _owner;
        photo = _photo;
    }

    @Override
    public void run() {

        SalonRepository.getInstance().uploadGalleryFile(Uri.parse(photo.photo),
                new Callback<Photo>() {
                    @Override
                    public void failure(RetrofitError error) {
                        // The list and the view are null-checked separately, so either one may be
                        // absent when the response arrives without the other step being skipped.
                        if (owner.photos != null) {
                            owner.photos.remove(photo);
                        }
                        if (owner.binding.portfolioView != null) {
                            owner.binding.portfolioView.removePicture(photo);
                        }
                        // The alert needs both a null error and an attached fragment; otherwise
                        // the photo is removed silently.
                        if (error == null && owner.getActivity() != null) {
                            AppUtils.showAlert(owner.getActivity(), owner.getString(R.string.profile_error_loading_photo_title),
                                    owner.getString(R.string.profile_error_loading_photo_desc));
                        }
                    }

                    @Override
                    public void success(Photo updatedPhoto, Response response) {
                        Analytics.AnalyticsEvent.AddPhoto.send();
                        if (owner.photos != null) {
                            owner.photos.remove(photo);
                        }
                        if (owner.binding.portfolioView != null) {
                            owner.binding.portfolioView.replacePicture(photo, updatedPhoto);
                        }
                    }
                });
    }
}
