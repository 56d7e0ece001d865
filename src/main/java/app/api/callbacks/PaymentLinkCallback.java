/*
 * Reads a payment link out of a raw JSON response and forwards it to the wrapped callback as a
 * PaymentLink, not as the JSON itself. Errors go through the base class's handling first.
 */
package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaymentLink;

import app.util2.AppUtils;

public final class PaymentLinkCallback extends SalonRepository.ApiCallback<JsonElement> {
    public final Callback callback;

    public PaymentLinkCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(JsonElement data, Response response) {
        AppUtils.setLoading(false);
        // The body must be a JSON object with payment_id as a number and with charge_link and
        // explain_msg as primitives. A missing key makes the lookup return null, and this chain of
        // calls then throws.
        int payment_id = data.getAsJsonObject().getAsJsonPrimitive("payment_id").getAsInt();
        String charge_link = data.getAsJsonObject().getAsJsonPrimitive("charge_link").getAsString();
        String explain_msg = data.getAsJsonObject().getAsJsonPrimitive("explain_msg").getAsString();
        callback.success(new PaymentLink(payment_id, charge_link, explain_msg), response);
    }
}
