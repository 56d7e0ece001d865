/*
 * Handles the reply to an avatar upload. Success does nothing. A failure shows an error alert, but
 * only while the fragment is still attached to an activity.
 */
package app.master.portfolio;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;

public final class AvatarUploadCallback implements Callback<Master> {
	public final ProfileRegistrationFragment fragment;

	public AvatarUploadCallback(ProfileRegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void success(Master master, Response response) {
	}

	@Override
	public final void failure(RetrofitError error) {
		if (error == null) return;

		// getString and showAlert need a live activity, so a reply that arrives after the fragment
		// detaches is dropped without an alert.
		if (fragment.getActivity() != null) {
			AppUtils.showAlert(fragment.getActivity(),
					fragment.getString(R.string.profile_error_loading_photo_title),
					fragment.getString(R.string.profile_error_loading_photo_desc));
		}

	}
}
