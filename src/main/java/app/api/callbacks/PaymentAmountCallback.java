/*
 * Forwards a payment amount response to the wrapped callback after clearing the loading flag, and
 * stores nothing. An error goes to the base class's failure handling first, then on to the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaymentAmount;

import app.util2.AppUtils;

public final class PaymentAmountCallback extends SalonRepository.ApiCallback<PaymentAmount> {
    public final Callback callback;

    public PaymentAmountCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

    @Override
    public final void success(PaymentAmount paymentAmount, Response response) {
        AppUtils.setLoading(false);
        callback.success(paymentAmount, response);
    }
}
