/*
 * Relays a discount response unchanged to the caller's callback, calling
 * AppUtils.showProgress(false) first. Failures go through the base ApiCallback handling before
 * reaching the caller.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Discount;

public final class DiscountPassCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        // The cast requires the body to be a Discount; any other type throws ClassCastException
        // before the caller is reached.
        final Discount discount = (Discount) returnData;
        AppUtils.showProgress(false);
        this.callback.success(discount, response);
    }

    public DiscountPassCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
