/*
 * Finishes a photo upload: both outcomes first close the progress dialog; success then clears the
 * loading flag, saves the returned photo and forwards it, and failure runs base handling before
 * forwarding the error.
 */
package app.api.callbacks;

import android.app.ProgressDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback extends SalonRepository.ApiCallback<Photo> {
    private final ProgressDialog dialog;
    private final Callback callback;

    public PhotoUploadCallback(final ProgressDialog dialog, final Callback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void success(final Photo photo, final Response retrofitResponse) {
        // Dismissal is skipped when the dialog has no owner activity or that activity is
        // finishing, and the dialog is then left as it is.
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }
        AppUtils.setLoading(false);
        SalonQueries.saveModelSafely(photo);
        callback.success(photo, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
