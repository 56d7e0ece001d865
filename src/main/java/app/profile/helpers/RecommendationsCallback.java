/*
 * A Retrofit callback for recommendations. On success, the response is cast to MPRecommendations
 * and, only if the owning fragment still has an activity and is added, passed to showErrors and
 * followed by updateContent. Failures are ignored.
 */
package app.profile.helpers;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MPRecommendations;

public final class RecommendationsCallback implements Callback {
    public final CatalogueFragment owner;

    public RecommendationsCallback(CatalogueFragment catalogueFragment) {
        this.owner = catalogueFragment;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }

    @Override
    public void success(Object o, Response response) {
        MPRecommendations rec = (MPRecommendations) o;
        if (this.owner.getActivity() != null && this.owner.isAdded()) {
            CatalogueFragment catalogueFragment = this.owner;
            int i = CatalogueFragment.NO_REQUEST_CODE;
            catalogueFragment.showErrors(null, rec);
            this.owner.updateContent();
        }
    }
}
