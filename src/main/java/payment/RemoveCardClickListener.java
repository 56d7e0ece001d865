/*
 * Handles a tap on the remove-card view by asking for confirmation in a dialog that cannot be
 * cancelled. OK hands the id of the first saved payment method to DeletePaymentMethodListener,
 * along with an action that reloads the controller's card section after the delete succeeds.
 */
package payment;

import android.app.AlertDialog;
import android.view.View;

import ru.dalvetix.R;

public final class RemoveCardClickListener implements View.OnClickListener {

    public final CardPaymentController controller;

    public RemoveCardClickListener(CardPaymentController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Nothing loaded yet or no card saved, so there is nothing to delete.
        if (controller.paymentMethods == null || controller.paymentMethods.isEmpty()) {
            return;
        }
        PaymentHost h = controller.host;
        // Only the first method is removed, the same one whose mask the controller shows.
        int id = controller.paymentMethods.get(0).id;
        Runnable onDone = new Runnable() {
            @Override
            public void run() {
                controller.refreshPaymentMethods();
            }
        };
        new AlertDialog.Builder(h.activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.prepayment_add_remove)
                .setMessage(R.string.prepayment_add_remove_text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DeletePaymentMethodListener(h, id, onDone))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
