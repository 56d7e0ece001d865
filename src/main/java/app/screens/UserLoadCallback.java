/*
 * Retrofit callback that recolors the profile fragment's new-clients status view after a user load
 * succeeds; the returned user and response are not read.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.User;

public final class UserLoadCallback implements Callback<User> {

    public final ProfileSettingsFragment profileFragment;

    @Override
    public final void success(final User user, final Response response) {
        ProfileSettingsFragment.updateMasterStatusColor(
                profileFragment.getActivity(), profileFragment.binding.newClientsStatus
        );
    }

    @Override
    public final void failure(final RetrofitError node) {
    }

    public UserLoadCallback(final ProfileSettingsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }
}
