package payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;

import app.api.callbacks.ListCallback3;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.PaymentMethod;
import ru.dalvetix.model.SavingAccount;
import ru.dalvetix.screens.prepayment.WithdrawActivity;

import trust.ApiProvider;
import de.greenrobot.event.EventBus;

/**
 * Shows the saving account balance and the state of the latest withdrawal. Both are reloaded on
 * CardChangedEvent.
 */
public final class WithdrawController {

    public SavingAccount account;

    public View withdrawView;
    public TextView balanceView;
    public TextView withdrawCommentView;
    public LinearLayout statusLayout;
    public ProgressBar progressBar;
    public TextView resultView;

    public Activity activity;

    public WithdrawController(Activity activity) {
        this.activity = activity;
        // Registration is needed for onEventMainThread to receive CardChangedEvent.
        EventBus.getDefault().register(this);

        withdrawCommentView = (TextView) activity.findViewById(R.id.account_withdraw_comment);
        withdrawView = activity.findViewById(R.id.account_withdraw);
        balanceView = (TextView) activity.findViewById(R.id.single_account_balance);

        statusLayout = (LinearLayout) activity.findViewById(R.id.status_layout);
        progressBar = (ProgressBar) activity.findViewById(R.id.progress);
        resultView = (TextView) activity.findViewById(R.id.result);

        // Hidden until the account list arrives; a successful load shows them even when the list
        // is empty.
        withdrawCommentView.setVisibility(View.GONE);
        withdrawView.setVisibility(View.GONE);
        balanceView.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);

        // With showSuccess false at start, the success text appears only if KEY_SHOW_SUCCESS is
        // saved.
        loadSavingAccount(false);
    }

    public final void loadSavingAccount(final boolean showSuccess) {
        SalonRepository repository = SalonRepository.getInstance();
        Callback<List<SavingAccount>> callback = new Callback<List<SavingAccount>>() {
            @Override
            public void success(List<SavingAccount> savingAccounts, Response response) {
                withdrawCommentView.setVisibility(View.VISIBLE);
                withdrawView.setVisibility(View.VISIBLE);
                balanceView.setVisibility(View.VISIBLE);
                // An empty list shows a zero balance, skips the status check and leaves account as
                // it was.
                BigDecimal amount = BigDecimal.ZERO;
                // Example: an amount of 12345 is shown as 123.45.
                if (!savingAccounts.isEmpty()) {
                    // The amount comes in minor units
                    amount = savingAccounts.get(0).amount.movePointLeft(2);
                }
                balanceView.setText(activity.getString(R.string.prepayment_balance,
                        AppUtils.formatMoney(amount, GlobalData.getInstance().getCurrentMaster().getCurrencyOrDefault())));
                if (!savingAccounts.isEmpty()) {
                    // Only the first account is used; it is also the one passed to
                    // WithdrawActivity.
                    account = savingAccounts.get(0);
                    SalonRepository.getInstance()
                            .loadPayments(new WithdrawStatusCallback(WithdrawController.this, showSuccess));
                }

            }

            @Override
            public void failure(RetrofitError error) {

            }
        };
        SalonsAPI api = ApiProvider.getApi();
        AppUtils.setProgressVisible(false);
        ListCallback3 listCallback = new ListCallback3(callback);
        api.getSavingAccounts(repository.getAccessToken(), listCallback);
    }

    public final void startWithdraw() {
        // The card check uses locally stored payment methods, not a server request.
        List<PaymentMethod> cards = SalonQueries.getPaymentMethods();
        if (cards.isEmpty()) {
            AppUtils.showToast(activity, R.string.prepayment_add_card_to_withdraw);
        } else {
            Intent intent = new Intent(activity, WithdrawActivity.class);
            intent.putExtra("WithdrawActivity.EXTRA_ACCOUNT", account);
            // 9473 is the request code that onActivityResult has to match.
            activity.startActivityForResult(intent, 9473);
        }
    }

    /**
     * Reloads with showSuccess true, so a completed withdrawal shows the success text even without
     * the saved flag.
     */
    public void onEventMainThread(CardPaymentController.CardChangedEvent e) {
        if (!activity.isFinishing()) {
            loadSavingAccount(true);
        }
    }

    /**
     * Removing the flag makes the success text show only once. commit() writes it synchronously.
     */
    public static void clearShowSuccessFlag(WithdrawController controller) {
            controller.activity
                    .getSharedPreferences(CardPaymentController.PREFERENCES, Context.MODE_PRIVATE)
                    .edit()
                    .remove(WithdrawController.KEY_SHOW_SUCCESS)
                    .commit();
    }

    static final String KEY_SHOW_SUCCESS = "WithdrawController.KEY_SHOW_SUCCESS";
}
