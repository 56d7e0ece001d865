/*
 * Middle step of the purchase chain: when the buy request succeeds it asks SalonRepository to
 * reload the current user and hands the dialog on to a DismissCallback.
 */
package paywall.confirm;

import app.api.callbacks.SalonRepository;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class FetchCallback implements Callback<JsonElement> {
    public final PaywallConfirmDialog dialog;

    public FetchCallback(PaywallConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    /**
     * The response body is not read; success alone triggers the reload.
     */
    @Override
    public final void success(JsonElement element, Response response) {
        SalonRepository.getInstance().loadMe(new DismissCallback(this.dialog), false);
    }
}
