/*
 * Handles the list returned for the payment request. A non-empty list goes straight to trial
 * activation for the stored feature. An empty list sends the user to add a card: a payment link
 * saved in shared preferences is reused while it is fresh, and otherwise a new one is requested
 * and handled by PaymentLinkCallback. Failures are ignored.
 */
package salon.paywall;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import payment.PaymentHost;
import payment.PaymentLinkCallback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

import app.api.callbacks.SalonRepository;

public final class LastLinkCallback implements Callback {
    public final TrialActivator owner;

    @Override
    public final void success(Object obj, Response response) {
        long l;
        final Intent intent;
        List methods = (List) obj;
        if(methods.isEmpty()) {
            PaymentHost host = owner.paymentFlow;
            Object obj3 = host.activity.getSharedPreferences("salon_preferences", 0);
            SharedPreferences preferences = ((SharedPreferences) (obj3));
            // With no saved time, the default 0 makes the age equal to the current epoch time, far
            // above the limit, so a new link is requested.
            long l1 = (preferences).getLong("PaymentController.KEY_LAST_LINK_TIME", 0L);
            long l2 = l1;
            long l3 = l2;
            long l4 = l3;
            l = (l4);
            // Сохранённая ссылка на оплату действует пять минут, после запрашиваем новую
            if(System.currentTimeMillis() - l > 0x493e0L) {
                SalonRepository.getInstance().addCardLink(new PaymentLinkCallback(host, preferences));
            } else {
                PaymentLink link = GsonCustomFactory.getGson().fromJson(preferences.getString("PaymentController.KEY_LAST_LINK", ""), PaymentLink.class);
                PaymentLink link2 = link;
                final String value = link.getPaymentUrl();
                // Opens the host's target screen with the saved URL and payment id, flagged as an
                // authorization payment.
                intent = new Intent(host.activity, host.targetActivity);
                intent.putExtra("url_extra", value);

                intent.putExtra("CardAddController.EXTRA_PAYMENT_ID", link2.getPaymentId());
                intent.putExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", true);
                host.activity.startActivity(intent);
            }
        } else {
            owner.activateTrial(featureId);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    public final String featureId;

    public LastLinkCallback(TrialActivator trialactivator, String s) {
        owner = trialactivator;
        featureId = s;
    }
}
