/*
 * Handles the server's answer to a withdrawal request made from WithdrawActivity. On success it
 * reads payment_id from the JSON object, saves a local Payment with that id, status new and no
 * authorization, and finishes the activity with RESULT_OK. On failure it re-enables the button and
 * passes the error to the repository.
 */
package payment;

import android.app.Activity;

import com.google.gson.JsonElement;

import app.api.callbacks.SalonRepository;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Payment;
import ru.dalvetix.screens.prepayment.WithdrawActivity;

public final class WithdrawPaymentCallback implements Callback<JsonElement> {

    public final WithdrawActivity activity;

    public WithdrawPaymentCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(JsonElement element, Response response) {
        // Expects a JSON object with an integer payment_id field.
        int id = element.getAsJsonObject().getAsJsonPrimitive("payment_id").getAsInt();
        Payment payment = new Payment();
        payment.id = id;
        // Status new is one that WithdrawStatusCallback shows as pending.
        payment.status = "new";
        payment.authorization = false;
        payment.save();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
        // The server's message is shown and the button works again, so the withdrawal can be retried.
        activity.withdrawButton.setEnabled(true);
        SalonRepository.getInstance().handleApiError(error, true);
    }
}
