/*
 * Runs when the user confirms removal of a saved card, sending a delete request for one payment
 * method id through the API, wrapped in PaymentMethodDeleteCallback. On success it marks the card
 * as removed and resets the stored link time in the shared preferences, then runs the optional
 * onDone action, which RemoveCardClickListener uses to refresh the card section.
 */
package payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.api.callbacks.PaymentMethodDeleteCallback;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.SalonsAPI;

import trust.ApiProvider;

public final class DeletePaymentMethodListener implements DialogInterface.OnClickListener {

    public final PaymentHost host;
    public final int paymentMethodId;
    public final Runnable onDone;

    public DeletePaymentMethodListener(PaymentHost host, int paymentMethodId, Runnable onDone) {
        this.host = host;
        this.paymentMethodId = paymentMethodId;
        this.onDone = onDone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SalonRepository repository = SalonRepository.getInstance();
        int id = paymentMethodId;
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                SharedPreferences prefs = host.activity.getSharedPreferences(CardPaymentController.PREFERENCES, Context.MODE_PRIVATE);
                // CARD_REMOVED makes CardPaymentController offer adding even when an old
                // authorization payment exists, and a time of 0 forces AddCardClickListener to
                // request a new link instead of reusing the cached one.
                prefs.edit()
                        .putBoolean("CardAddController.CARD_REMOVED", true)
                        .putLong(CardPaymentController.KEY_LAST_LINK_TIME, 0)
                        .commit();
                // onDone may be null; then nothing follows the preference update.
                if (onDone != null) {
                    onDone.run();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        };
        SalonsAPI api = ApiProvider.getApi();
        // The progress indicator is hidden before the request is sent.
        AppUtils.setProgressVisible(false);
        PaymentMethodDeleteCallback deleteCallback = new PaymentMethodDeleteCallback(id, callback);
        // The session key comes from the repository singleton; PaymentMethodDeleteCallback
        // receives the id as well as the inner callback.
        api.deletePaymentMethod(repository.getSessionKey(), id, deleteCallback);
    }
}
