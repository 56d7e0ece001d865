/*
 * On a successful recommendations request, recolours the owning ProfileSettingsFragment's
 * new-clients status view through its static helper. The returned recommendations are not read,
 * and a failure changes nothing.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MPRecommendations;

public final class RecommendationsCallback implements Callback<MPRecommendations> {
    public final ProfileSettingsFragment owner;
    
    public RecommendationsCallback(ProfileSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void success(MPRecommendations recommendations, Response response) {
        ProfileSettingsFragment.updateMasterStatusColor(
            owner.getActivity(), owner.binding.newClientsStatus);
    }
    
    @Override
    public final void failure(RetrofitError error) {
        // do nothing
    }
}
