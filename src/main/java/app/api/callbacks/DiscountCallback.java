/*
 * Passes a discount from the server to the caller's callback after calling
 * AppUtils.showProgress(false). On failure the base ApiCallback handling runs first, then the
 * caller gets the same error.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Discount;

public final class DiscountCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        // The cast throws ClassCastException if the response body is not a Discount.
        final Discount discount = (Discount) returnData;
        AppUtils.showProgress(false);
        this.callback.success(discount, response);
    }

    public DiscountCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
