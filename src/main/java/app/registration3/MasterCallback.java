package app.registration3;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.Master;

/**
 * Result of the avatar upload of the registration profile step: an alert when it fails, nothing
 * to do on success (the repository keeps the returned master).
 */
public final class MasterCallback implements Callback<Master> {
    public final AvatarHolder avatarHolder;

    public MasterCallback(AvatarHolder avatarHolder) {
        this.avatarHolder = avatarHolder;
    }

    @Override
    public void success(Master master, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
        if (error == null || avatarHolder.fragment.getActivity() == null) {
            return;
        }
        AppUtils.showAlert(avatarHolder.fragment.getActivity(),
                avatarHolder.fragment.getString(R.string.profile_error_loading_photo_title),
                avatarHolder.fragment.getString(R.string.profile_error_loading_photo_desc));
    }
}
