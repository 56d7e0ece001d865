/*
 * Passes fetched marketplace recommendations to RecommendManager for saving, then forwards the
 * same object. The wrapped callback therefore runs only after they have been handed over. On
 * failure the base handling runs before the wrapped callback is told.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import marketplace.RecommendManager;
import ru.dalvetix.model.MPRecommendations;

public final class MpRecommendationsCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public MpRecommendationsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        MPRecommendations mPRecommendations = (MPRecommendations)object;
        AppUtils.showProgress(false);
        // The recommendations are saved before the callback runs, so the callback can read the
        // saved data.
        RecommendManager.saveRecommendations(mPRecommendations);
        this.callback.success(mPRecommendations, response);
    }
}
