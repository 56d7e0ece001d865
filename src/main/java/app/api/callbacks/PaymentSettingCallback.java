/*
 * Wraps a callback for a single PrepaymentSettings.PaymentSetting result: it hides the progress
 * indicator and forwards the value without storing it, while failures run the QuietApiCallback
 * handling before reaching the wrapped callback.
 */
package app.api.callbacks;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PrepaymentSettings;

public final class PaymentSettingCallback extends SalonRepository.QuietApiCallback<PrepaymentSettings.PaymentSetting> {
    public PaymentSettingCallback(final Callback callback) {
        this.delegate = callback;
    }

    public final Callback delegate;

    @Override
    public final void success(final PrepaymentSettings.PaymentSetting paymentSetting, final Response response) {
        AppUtils.showProgress(false);
        this.delegate.success(paymentSetting, response);
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.delegate.failure(retrofitError);
    }
}
