/*
 * Attaches fetched prepayment settings to the current master from GlobalData, saves that master,
 * then forwards the settings to the wrapped callback; failures take the base ApiCallback path
 * first.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.PrepaymentSettings;

public final class PrepaymentSettingsCallback extends SalonRepository.ApiCallback<PrepaymentSettings> {
    public PrepaymentSettingsCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final PrepaymentSettings prepaymentSettings, final Response response) {
        AppUtils.showProgress(false);
        // There is no null check here, so GlobalData must already hold a current master when this
        // response arrives.
        GlobalData.getInstance().getCurrentMaster().prepayment = prepaymentSettings;
        GlobalData.getInstance().getCurrentMaster().save();
        this.delegate.success(prepaymentSettings, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
