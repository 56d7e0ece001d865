/*
 * Makes the stored payment methods match the server's list. Each returned method is saved, each
 * stored method whose id the server did not return is deleted, and then the caller receives the
 * server list.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.PaymentMethod;

import app.data.SalonQueries;
import app.util2.AppUtils;

public final class PaymentMethodSyncCallback extends SalonRepository.ApiCallback<List<PaymentMethod>> {
    public final Callback callback;
    /**
     * When this is true, failures skip the base class's handling but are still forwarded to the
     * caller.
     */
    public final boolean silent;

    public PaymentMethodSyncCallback(Callback callback, boolean silent) {
        this.callback = callback;
        this.silent = silent;
    }

    @Override
    public final void failure(RetrofitError error) {
        if (!silent) {
            super.failure(error);
        }
        callback.failure(error);
    }

    @Override
    public final void success(List<PaymentMethod> paymentMethods, Response response) {
        // local payment methods that the server did not return are deleted
        List<PaymentMethod> needToDelete = SalonQueries.getPaymentMethods();
        // For example, stored ids 1, 2 and 3 with returned ids 2 and 4 save 2 and 4, drop 2 from
        // the delete list, and delete 1 and 3. An empty server list deletes every stored method.
        for (PaymentMethod method : paymentMethods) {
            method.save();
            PaymentMethod existed = AppUtils.findFirst(needToDelete, (PaymentMethod existing) -> existing.id == method.id);
            if (existed != null) {
                needToDelete.remove(existed);
            }
        }
        for (PaymentMethod method : needToDelete) {
            method.delete();
        }

        AppUtils.setLoading(false);
        callback.success(paymentMethods, response);

    }
}
