/*
 * Handles a tap on the add-card view by opening the card payment page in the host's target
 * activity. It reads the time and JSON of the last stored payment link from the shared preferences
 * file. If that link is older than the timeout, it asks the repository for a new one and lets
 * SavePaymentLinkCallback store and open it. Otherwise it rebuilds the stored link with Gson and
 * starts the activity directly.
 */
package payment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

public final class AddCardClickListener implements View.OnClickListener {

    public final CardPaymentController controller;

    public AddCardClickListener(CardPaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        PaymentHost h = controller.host;
        final SharedPreferences prefs = h.activity.getSharedPreferences(CardPaymentController.PREFERENCES,
                Context.MODE_PRIVATE);
        // A missing time reads as 0, so on first use diff equals the current epoch milliseconds
        // and a new link is always requested.
        final long time = prefs.getLong(CardPaymentController.KEY_LAST_LINK_TIME, 0);
        final long now = System.currentTimeMillis();
        // For example, a link saved 4 minutes ago gives diff 240000, which is not above 300000, so
        // the cached link is opened; at exactly 300000 it is still reused.
        long diff = now - time;
        // A cached link is reused until it gets older than the timeout
        if (diff > CardPaymentController.LINK_TIMEOUT) {
            SalonRepository.getInstance().addCardLink(new SavePaymentLinkCallback(h, prefs));
        } else {
            // The JSON is written in the same commit as the time by SavePaymentLinkCallback,
            // PaymentLinkCallback and ConfirmLinkClickListener, so a recent time goes with a
            // stored link.
            PaymentLink link = GsonCustomFactory.getGson()
                                                .fromJson(
                                                        prefs.getString(CardPaymentController.KEY_LAST_LINK, ""),
                                                        PaymentLink.class);

            // These three extras match the ones the link callbacks set, so the target activity
            // gets the same input whether the link is fresh or cached.
            Intent i = new Intent(h.activity, h.targetActivity);
            i.putExtra("url_extra", link.getPaymentUrl());
            i.putExtra("CardAddController.EXTRA_PAYMENT_ID", link.getPaymentId());
            i.putExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", true);
            h.activity.startActivity(i);
        }
    }
}
