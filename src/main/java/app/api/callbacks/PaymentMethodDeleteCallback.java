/*
 * After a payment method deletion succeeds, removes its local rows and relays the response to the
 * caller. Failures run the base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import helpers.ViewInflater;
import app.util2.AppUtils;
import ru.dalvetix.model.PaymentMethod;

public final class PaymentMethodDeleteCallback extends SalonRepository.ApiCallback<Object> {
    public final int methodId;
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        // The id comes from the constructor rather than from the response body, which is passed
        // through untyped. Rows whose MethodId equals it are deleted before the caller is told.
        ViewInflater.deleteFrom(PaymentMethod.class).where("MethodId=?", methodId).execute();
        AppUtils.showProgress(false);
        this.callback.success(returnData, response);
    }

    public PaymentMethodDeleteCallback(final int methodId, final Callback callback) {
        super();
        this.methodId = methodId;
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
