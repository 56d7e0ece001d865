/*
 * Receives a payment link from the server and either opens it at once or first shows its message.
 * With no message it clears the card-removed flag, stores the link JSON and the current time in
 * the given preferences, and starts the host's target activity with the link URL, payment id and
 * authorization flag. With a message it shows a warning dialog whose OK button,
 * ConfirmLinkClickListener, does the same storing and starting. Failures change nothing.
 */
package payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

public final class PaymentLinkCallback implements Callback<PaymentLink> {

    public final PaymentHost host;
    public final SharedPreferences preferences;

    public PaymentLinkCallback(PaymentHost host, SharedPreferences preferences) {
        this.host = host;
        this.preferences = preferences;
    }

    @Override
    public void success(PaymentLink paymentLink, Response response) {
        // TextUtils.isEmpty is true for both null and an empty string, so a missing message also
        // opens the link directly.
        if (TextUtils.isEmpty(paymentLink.getMessage())) {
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
        } else {
            // The server sent a warning: show it before opening the link
            AlertDialog.Builder builder = new AlertDialog.Builder(host.activity,
                                                        AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                                .setMessage(paymentLink.getMessage())
                                                .setPositiveButton(android.R.string.ok,
                                                        new ConfirmLinkClickListener(this, paymentLink));
            // The title is set on the builder after the message and button; show builds and
            // displays the dialog in one call.
            builder.setTitle(R.string.warning_title);
            builder.show();
        }
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
