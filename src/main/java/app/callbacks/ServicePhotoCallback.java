/*
 * Handles an uploaded service photo by putting it first in the current master's gallery and
 * reloading the photo list if the screen is still open.
 */
package app.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.Photo;
import ru.dalvetix.screens.ServicePhotosActivity;

public final class ServicePhotoCallback implements Callback<Photo> {
	public final ServicePhotosActivity activity;

	public ServicePhotoCallback(ServicePhotosActivity activity) { this.activity = activity; }

	@Override public void success(Photo photo, Response response) {
		Master m = GlobalData.getInstance().getCurrentMaster();
		// The gallery is updated even while the screen is finishing, so the held data includes the
		// new photo.
		m.getGalleriesOrEmpty().add(0, photo);

		if (!activity.isFinishing()) {
			activity.loadPhotos();
		}
	}

	@Override public void failure(RetrofitError error) {
	}
}
