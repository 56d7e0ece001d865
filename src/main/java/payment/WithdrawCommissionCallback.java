/*
 * Handles the answer to a withdrawal commission request for WithdrawActivity. On success it passes
 * the service fee amount to the given action and clears the amount field's drawables; on failure
 * it clears them too and enables the withdraw button again.
 */
package payment;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WithdrawCommission;
import ru.dalvetix.screens.prepayment.WithdrawActivity;
import rx.functions.Action1;

public final class WithdrawCommissionCallback implements Callback<WithdrawCommission> {

    public final WithdrawActivity activity;
    public final Action1 callback;

    public WithdrawCommissionCallback(WithdrawActivity activity, Action1 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void success(WithdrawCommission commission, Response response) {
        callback.call(commission.service_fee_amount);
        // Passing 0 for all four sides removes every compound drawable from the amount field.
        activity.amountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    public void failure(RetrofitError error) {
        activity.withdrawButton.setEnabled(true);
        activity.amountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
