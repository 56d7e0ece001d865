/*
 * Completes a Photo request. It dismisses the progress dialog while its owner activity exists and
 * is not finishing, saves the Photo, and forwards it. On failure it closes the dialog the same
 * way, runs base handling and forwards the error.
 */
package app.api.callbacks;

import android.app.ProgressDialog;

import app.data.SalonQueries;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class ProgressDialogCallback extends SalonRepository.ApiCallback<Photo> {

    public final Callback callback;
    public final ProgressDialog dialog;

    public ProgressDialogCallback(ProgressDialog dialog, Callback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void success(Photo photo, Response response) {
        // The owner check avoids dismissing a dialog whose activity is finishing. If
        // getOwnerActivity() returns null, the dialog is left showing.
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }

        AppUtils.setLoadingVisible(false);
        SalonQueries.saveModelSafely(photo);
        callback.success(photo, response);
    }

    @Override
    public void failure(RetrofitError error) {
        if (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().isFinishing()) {
            dialog.dismiss();
        }

        super.failure(error);
        callback.failure(error);
    }

}
