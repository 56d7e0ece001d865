/*
 * Retrofit callback for the list of payment methods. When the list comes back empty, a warning
 * dialog on MainActivity offers to add a card. Its add button goes to
 * PrepaymentSettingsClickListener, and its later button only dismisses. A non-empty list or a
 * failure shows nothing.
 */
package app.callbacks;

import android.app.AlertDialog;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.PaymentMethod;
import ru.dalvetix.screens.MainActivity;

public final class PrepaymentCardCheckCallback implements Callback<List<PaymentMethod>> {
    public final MainActivity activity;

    public PrepaymentCardCheckCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(List<PaymentMethod> cards, Response response) {
        // The dialog appears only for an empty list; one or more cards means no prompt.
        if (cards.isEmpty()) {
            new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(R.string.warning_title)
                    .setMessage(R.string.prepayment_card_not_added)
                    .setPositiveButton(R.string.add, new PrepaymentSettingsClickListener(this))
                    .setNegativeButton(R.string.pro_dialog_later, new DismissClickListener())
                    .show();
        }
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
