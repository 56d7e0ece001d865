/*
 * Receives a new payment link requested by AddCardClickListener when the cached link has expired.
 * It clears the card-removed flag, caches the link as Gson JSON together with the current time,
 * and opens the link URL in the host's target activity. Unlike PaymentLinkCallback, it never shows
 * a message first, and failures change nothing.
 */
package payment;

import android.content.Intent;
import android.content.SharedPreferences;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

public final class SavePaymentLinkCallback implements Callback<ru.dalvetix.model.PaymentLink> {

    public final PaymentHost host;
    public final SharedPreferences preferences;

    public SavePaymentLinkCallback(PaymentHost host, SharedPreferences preferences) {
       this.host = host;
       this.preferences = preferences;
    }

    @Override
    public void success(PaymentLink paymentLink, Response response) {
        // The time and the JSON are written in one commit, so a tap within the next five minutes
        // finds both.
        preferences.edit()
                .remove("CardAddController.CARD_REMOVED")
                .putLong(CardPaymentController.KEY_LAST_LINK_TIME, System.currentTimeMillis())
                .putString(CardPaymentController.KEY_LAST_LINK, GsonCustomFactory.getGson().toJson(paymentLink))
                .commit();

        Intent i = new Intent(host.activity, host.targetActivity);
        i.putExtra("url_extra", paymentLink.getPaymentUrl());
        i.putExtra("CardAddController.EXTRA_PAYMENT_ID", paymentLink.getPaymentId());
        i.putExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", true);
        host.activity.startActivity(i);
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
