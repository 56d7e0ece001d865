/*
 * Uploads one photo per run from a shared queue and tracks the whole batch with a CountDownLatch
 * and a progress dialog. Each run takes the head of the queue and uploads it. Whether the upload
 * succeeds or fails, the latch is counted down exactly once. When the count reaches zero the
 * dialog is dismissed; otherwise the dialog shows how many uploads remain and the presenter's
 * retryRunnable is posted to the handler. The caller owns the queue, the latch and the dialog, and
 * they are shared across runs.
 */
package profile.ui;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Photo;

public final class PhotoUploadRunnable implements Runnable {
    /**
     * Each callback counts this latch down once. Its remaining count is shown in the dialog
     * message and decides when the dialog closes.
     */
    public final CountDownLatch latch;
    public final PortfolioPresenter presenter;
    public final ArrayList<Photo> toUpload;
    public final ProgressDialog progressDialog;
    public final Handler handler;

    @Override
    public final void run() {
        // The queue must not be empty when run is called, or remove(0) throws
        // IndexOutOfBoundsException. Each run consumes exactly one photo.
        Photo photo = this.toUpload.remove(0);
        // A final reference so the anonymous callback can refer to the queued photo after run
        // returns.
        final Photo photo2 = photo;
        SalonRepository.getInstance().uploadGalleryPhoto(Uri.parse(photo.photo), new Callback<Photo>() {
            @Override
            public final void success(Photo photo, Response response) {
                // On success the local placeholder leaves the pending list, provided that list is
                // non-empty, and the view replaces the placeholder with the photo the server
                // returned.
                if (PhotoUploadRunnable.this.presenter.photos != null && !PhotoUploadRunnable.this.presenter.photos.isEmpty()) {
                    PhotoUploadRunnable.this.presenter.photos.remove(photo2);
                }
                if (PhotoUploadRunnable.this.presenter.view != null) {
                    PhotoUploadRunnable.this.presenter.view.replacePhoto(photo2, photo);
                }

                // With the latch at 3, this success drops it to 2, so the dialog message is
                // formatted with 2 and retryRunnable is posted. Once three callbacks have counted
                // down, the count is 0 and the dialog is only dismissed.
                PhotoUploadRunnable.this.latch.countDown();
                if (PhotoUploadRunnable.this.latch.getCount() == 0L) {
                    PhotoUploadRunnable.this.progressDialog.dismiss();
                } else {
                    PhotoUploadRunnable.this.progressDialog.setMessage(PhotoUploadRunnable.this.presenter.host.getString(R.string.profile_photos_loading_remains, new Object[]{Long.valueOf(PhotoUploadRunnable.this.latch.getCount())}));
                    PhotoUploadRunnable.this.handler.post(PhotoUploadRunnable.this.presenter.retryRunnable);
                }
            }

            @Override
            public final void failure(RetrofitError retrofitError) {
                // A failed upload still counts toward the batch. The photo is dropped from the
                // pending list and the view, and the latch is counted down just as on success, so
                // the remaining count still reaches zero.
                if (PhotoUploadRunnable.this.presenter.photos != null) {
                    PhotoUploadRunnable.this.presenter.photos.remove(photo2);
                }
                if (PhotoUploadRunnable.this.presenter.view != null) {
                    PhotoUploadRunnable.this.presenter.view.removePhoto(photo2);
                }
                if (retrofitError == null && PhotoUploadRunnable.this.presenter.host.getActivity() != null) {
                    AppUtils.showErrorDialog(PhotoUploadRunnable.this.presenter.host.getActivity(), PhotoUploadRunnable.this.presenter.host.getString(R.string.profile_error_loading_photo_title), PhotoUploadRunnable.this.presenter.host.getString(R.string.profile_error_loading_photo_desc));
                }
                PhotoUploadRunnable.this.latch.countDown();
                if (PhotoUploadRunnable.this.latch.getCount() == 0L) {
                    PhotoUploadRunnable.this.progressDialog.dismiss();
                } else {
                    PhotoUploadRunnable.this.progressDialog.setMessage(PhotoUploadRunnable.this.presenter.host.getString(R.string.profile_photos_loading_remains, new Object[]{Long.valueOf(PhotoUploadRunnable.this.latch.getCount())}));
                    PhotoUploadRunnable.this.handler.post(PhotoUploadRunnable.this.presenter.retryRunnable);
                }
            }
        });
    }

    public PhotoUploadRunnable(PortfolioPresenter portfolioPresenter, ArrayList<Photo> arrayList, CountDownLatch countDownLatch, ProgressDialog progressDialog, Handler handler) {
        this.presenter = portfolioPresenter;
        this.toUpload = arrayList;
        this.latch = countDownLatch;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }
}
