/*
 * Reconciles a locally added photo with the result of its upload. Failure drops the photo from the
 * pending list and the portfolio view; success swaps in the server's Photo in both places. Neither
 * path does anything once the portfolio view is gone.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Photo;

public final class PhotoUploadCallback2 implements Callback {
	public final SessionEditFragment host;
	public final Photo photo;

	@Override
	public final void failure(RetrofitError retrofitError) {
		if(host.portfolioView == null) {
			return;
		}

		host.pendingPhotos.remove(photo);
		host.portfolioView.removePicture(photo);
	}

	@Override
	public final void success(Object photo_, Response response) {
		var photo1 = (Photo) photo_;

		if ((host.portfolioView == null) || (host.pendingPhotos == null) || (host.getActivity() == null)) {
			return;
		}

		// indexOf compares with equals; if the photo is no longer in the pending list, only the
		// view is updated.
		var pendingPhotoIndex = host.pendingPhotos.indexOf(photo);
		if (pendingPhotoIndex >= 0) {
			// -- заменяем ожидаемую фотографию на полученную
			host.pendingPhotos.set(pendingPhotoIndex, photo1);
		}

		host.portfolioView.replacePicture(photo, photo1);
	}

	public PhotoUploadCallback2(SessionEditFragment host, Photo photo) {
		this.host = host;
		this.photo = photo;
	}
}
