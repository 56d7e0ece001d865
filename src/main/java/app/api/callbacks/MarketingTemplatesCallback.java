/*
 * Forwards fetched marketing templates to the wrapped callback after showProgress(false), without
 * storing them locally. On failure the base handling runs before the wrapped callback is told.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.MarketingTemplates;

public final class MarketingTemplatesCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    public MarketingTemplatesCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        // The wrapped callback is called here without a null check, so callers must always supply
        // one.
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        MarketingTemplates marketingTemplates = (MarketingTemplates)object;
        AppUtils.showProgress(false);
        this.callback.success(marketingTemplates, response);
    }
}
