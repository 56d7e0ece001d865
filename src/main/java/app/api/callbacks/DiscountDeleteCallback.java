/*
 * After a discount deletion succeeds, removes the local discount rows and relays the discount to
 * the caller. Failures run the base handling and are then forwarded.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import helpers.ViewInflater;
import app.util2.AppUtils;
import ru.dalvetix.model.Discount;

public final class DiscountDeleteCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        final Discount discount = (Discount) returnData;
        // Rows are matched on the DiscountId column against the id of the discount the server
        // returned. This happens before the caller is told, so the caller sees the local data
        // already updated.
        ViewInflater.deleteFrom(Discount.class).where("DiscountId=?", discount.id).execute();
        AppUtils.showProgress(false);
        this.callback.success(discount, response);
    }

    public DiscountDeleteCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        this.callback.failure(retrofitError);
    }
}
