/*
 * Forwards fetched SMS settings to the wrapped callback after showProgress(false), without storing
 * them. On failure the wrapped callback is told before the base class handles the error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.SmsSettings;

public final class SmsSettingsCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    public SmsSettingsCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        this.callback.failure(retrofitError);
        super.failure(retrofitError);
    }

    @Override
    public final void success(Object object, Response response) {
        SmsSettings smsSettings = (SmsSettings)object;
        AppUtils.showProgress(false);
        // The settings object is passed on exactly as received, with no local copy kept.
        this.callback.success(smsSettings, response);
    }
}
