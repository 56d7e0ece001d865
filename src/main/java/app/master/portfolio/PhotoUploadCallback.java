/*
 * Receives the result of uploading one picked photo and updates the fragment that started it,
 * reaching both the fragment and the temporary Photo through the PhotoUploadTask. In both outcomes
 * the temporary photo is taken out of the fragment's pending list. On success its picture in the
 * view is swapped for the Photo the server returned. On failure the picture is removed and the
 * portfolio is rebuilt.
 */
package app.master.portfolio;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback implements Callback {

    public final PhotoUploadTask task;

    public PhotoUploadCallback(PhotoUploadTask task) {
        this.task = task;
    }

    @Override
    public void failure(RetrofitError e) {
        if (task.fragment.selectedPhotos != null) task.fragment.selectedPhotos.remove(task.photo);
        // refreshPortfolio re-adds every photo still in selectedPhotos, so the removal from that
        // list on the line before is what keeps a failed photo from reappearing.
        if (task.fragment.portfolioView != null) task.fragment.portfolioView.removePicture(task.photo);
        PortfolioStepFragment.refreshPortfolio(task.fragment);
        if (e == null && task.fragment.getActivity() != null) {
            AppUtils.showErrorDialog(task.fragment.getActivity(), task.fragment.getString(R.string.profile_error_loading_photo_title), task.fragment.getString(R.string.profile_error_loading_photo_desc));
        }
    }

    @Override
    public void success(Object o, Response response) {
        Photo p = (Photo) o;
        if (task.fragment.selectedPhotos != null) task.fragment.selectedPhotos.remove(task.photo);
        // The placeholder built from the local Uri is replaced in place by p, the server's Photo.
        if (task.fragment.portfolioView != null) task.fragment.portfolioView.replacePicture(task.photo, p);
    }
}
