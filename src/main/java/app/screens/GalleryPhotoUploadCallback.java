/*
 * Handles the server's answer to one upload in a multi-photo portfolio batch. On success the
 * temporary local photo is swapped for the server's photo; on failure it is dropped from the
 * pending list and from the portfolio. Either way the shared latch counts down once. At zero the
 * progress dialog closes; otherwise the dialog shows the remaining count and the fragment's upload
 * runnable is posted again for the next photo.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.Photo;

public final class GalleryPhotoUploadCallback implements Callback<Photo> {
        public final PhotoUploadRunnable runnable;
        public final Photo sourcePhoto;

        public GalleryPhotoUploadCallback(PhotoUploadRunnable runnable, Photo sourcePhoto) {
            this.runnable = runnable;
            this.sourcePhoto = sourcePhoto;
        }

        @Override
        public void success(Photo photo, Response response) {
            // Removing sourcePhoto drops the temporary entry from the fragment's pending list, so
            // onResume and applyPhotos no longer append it after the stored gallery.
            if (runnable.fragment.photos != null && !runnable.fragment.photos.isEmpty()) {
                runnable.fragment.photos.remove(sourcePhoto);
            }
            if (runnable.fragment.binding.portfolioView != null) {
                runnable.fragment.binding.portfolioView.replacePicture(sourcePhoto, photo);
            }
            runnable.latch.countDown();
            // With three photos the count goes 3, 2, 1, 0: the first two callbacks post the next
            // upload and the third closes the dialog.
            if (runnable.latch.getCount() == 0) {
                runnable.dialog.dismiss();
            } else {
                runnable.dialog.setMessage(runnable.fragment.getString(R.string.profile_photos_loading_remains, runnable.latch.getCount()));
                runnable.handler.post(runnable.fragment.uploadTask);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (runnable.fragment.photos != null) {
                runnable.fragment.photos.remove(sourcePhoto);
            }
            if (runnable.fragment.binding.portfolioView != null) {
                runnable.fragment.binding.portfolioView.removePicture(sourcePhoto);
            }
            if (error == null) {
                if (runnable.fragment.getActivity() != null) {
                    AppUtils.showAlert(runnable.fragment.getActivity(), runnable.fragment.getString(R.string.profile_error_loading_photo_title), runnable.fragment.getString(R.string.profile_error_loading_photo_desc));
                }
            }
            runnable.latch.countDown();
            if (runnable.latch.getCount() == 0) {
                runnable.dialog.dismiss();
            } else {
                runnable.dialog.setMessage(runnable.fragment.getString(R.string.profile_photos_loading_remains, runnable.latch.getCount()));
                runnable.handler.post(runnable.fragment.uploadTask);
            }
        }
    }
