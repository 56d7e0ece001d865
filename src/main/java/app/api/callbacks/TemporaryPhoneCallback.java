/*
 * Pulls a temporary customer phone out of a JSON response and hands that string to the caller.
 * Failures go through QuietApiCallback handling and then to the caller.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class TemporaryPhoneCallback extends SalonRepository.QuietApiCallback {
    public final Callback callback;

    public TemporaryPhoneCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }

    @Override
    public final void success(final Object returnData, final Response response) {
        final JsonElement jsonElement = (JsonElement) returnData;
        AppUtils.showProgress(false);
        if (jsonElement != null) {
            // Reads data.temporary_customer_phone as a string, so a body shaped like
            // {"data":{"temporary_customer_phone":"X"}} gives X. A null body skips the caller
            // entirely.
            this.callback.success(jsonElement.getAsJsonObject().getAsJsonObject("data").getAsJsonPrimitive("temporary_customer_phone").getAsString(), response);
        }
    }
}
