package payment;

import android.content.Context;
import android.view.View;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Payment;

/**
 * Sets the withdrawal status line and the withdraw button from a payment list that
 * WithdrawController loads. The first payment that is neither a card authorization nor tied to a
 * purpose counts as the latest withdrawal; its status then picks the pending, success, error or
 * other state. Success is shown only when showSuccess is true or the show-success flag is stored,
 * and showing it clears that flag. Every path except pending installs the click handler that
 * starts a new withdrawal.
 */
public final class WithdrawStatusCallback implements Callback<List<Payment>> {

    public final WithdrawController outer;
    public final boolean showSuccess;

    public WithdrawStatusCallback(WithdrawController outer, boolean showSuccess) {
        this.outer = outer;
        this.showSuccess = showSuccess;
    }

    @Override
    public void success(List<Payment> list, Response response) {
        // The status line is hidden and the button shown first, so each branch only changes what
        // differs.
        outer.statusLayout.setVisibility(View.GONE);
        outer.withdrawView.setVisibility(View.VISIBLE);
        // The latest withdrawal is the first payment that is not a card authorization and has no purpose
        Payment p = null;
        for (Payment p1 : list) {
            if (!p1.authorization && p1.payment_purpose_id == 0) {
                p = p1;
                break;
            }
        }
        // No withdrawal yet, so starting one is simply allowed.
        if (p == null) {
            outer.statusLayout.setVisibility(View.GONE);
            outer.withdrawView.setOnClickListener(v -> outer.startWithdraw());
            return;
        }
        // A withdrawal in progress hides the button, so no second one can be started until a
        // reload shows another status.
        if ("pending".equals(p.status) || "new".equals(p.status) || "hold".equals(p.status)) {
            outer.resultView.setText(R.string.prepayment_withdraw_pending);
            outer.statusLayout.setVisibility(View.VISIBLE);
            outer.progressBar.setVisibility(View.VISIBLE);
            outer.withdrawView.setVisibility(View.GONE);

        } else if ((showSuccess || outer.activity
                .getSharedPreferences(CardPaymentController.PREFERENCES, Context.MODE_PRIVATE)
                .contains(WithdrawController.KEY_SHOW_SUCCESS))
                && "success".equals(p.status)) {

            outer.resultView.setText(R.string.prepayment_withdraw_success);
            outer.statusLayout.setVisibility(View.VISIBLE);
            outer.progressBar.setVisibility(View.GONE);
            outer.withdrawView.setOnClickListener(v -> outer.startWithdraw());
            WithdrawController.clearShowSuccessFlag(outer);
        } else if ("error".equals(p.status) || "expired".equals(p.status)) {
            // The show-success flag is also cleared on error or expiry.
            WithdrawController.clearShowSuccessFlag(outer);
            outer.statusLayout.setVisibility(View.VISIBLE);
            outer.resultView.setText(R.string.prepayment_withdraw_error);
            outer.progressBar.setVisibility(View.GONE);
            outer.withdrawView.setOnClickListener(v -> outer.startWithdraw());
        } else {
            outer.statusLayout.setVisibility(View.GONE);
            outer.withdrawView.setOnClickListener(v -> outer.startWithdraw());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // After a load failure the status line keeps its state, but starting a withdrawal is still
        // possible.
        outer.withdrawView.setOnClickListener(v -> outer.startWithdraw());
    }
}
