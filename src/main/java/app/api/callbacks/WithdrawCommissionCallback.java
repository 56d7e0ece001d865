/*
 * Relays a withdraw commission response to the caller and forwards failures, in both cases calling
 * the caller's callback before its own cleanup step.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.WithdrawCommission;

public final class WithdrawCommissionCallback extends SalonRepository.ApiCallback {
    public final Callback callback;

    @Override
    public final void success(final Object returnData, final Response response) {
        final WithdrawCommission withdrawCommission = (WithdrawCommission) returnData;
        // The caller runs before AppUtils.showProgress(false).
        this.callback.success(withdrawCommission, response);
        AppUtils.showProgress(false);
    }

    public WithdrawCommissionCallback(final Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        // The caller receives the error before the base ApiCallback handling runs.
        this.callback.failure(retrofitError);
        super.failure(retrofitError);
    }
}
