/*
 * Handles the OK button of the warning dialog that PaymentLinkCallback shows when a link carries a
 * message. On click it clears the card-removed flag, stores the link and the current time in the
 * callback's preferences, and opens the link's URL in the host's target activity, the same steps
 * PaymentLinkCallback takes when there is no message.
 */
package payment;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.api.json.GsonCustomFactory;
import ru.dalvetix.model.PaymentLink;

public final class ConfirmLinkClickListener implements DialogInterface.OnClickListener {

    public final PaymentLinkCallback outer;
    public final PaymentLink link;

    public ConfirmLinkClickListener(PaymentLinkCallback outer, PaymentLink link) {
        this.outer = outer;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        // commit writes synchronously, so the time and link are stored before the new activity
        // starts; AddCardClickListener then reuses this link for up to five minutes.
        outer.preferences.edit()
                        .remove("CardAddController.CARD_REMOVED")
                        .putLong(CardPaymentController.KEY_LAST_LINK_TIME, System.currentTimeMillis())
                        .putString(CardPaymentController.KEY_LAST_LINK, GsonCustomFactory.getGson().toJson(link))
                        .commit();

        Intent i = new Intent(outer.host.activity, outer.host.targetActivity);
        i.putExtra("url_extra", link.getPaymentUrl());
        i.putExtra("CardAddController.EXTRA_PAYMENT_ID", link.getPaymentId());
        i.putExtra("CardAddController.EXTRA_PAYMENT_IS_AUTHORIZATION", true);
        outer.host.activity.startActivity(i);
    }

}
