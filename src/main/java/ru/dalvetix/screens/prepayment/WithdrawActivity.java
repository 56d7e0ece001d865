/*
 * Withdraws money from a saving account. The amount field is prefilled with the account balance.
 * Each edit disables the button and, once typing has paused for 500 ms, asks the server for the
 * commission on the current amount. The reply fills in the hint and enables the button again.
 * Input with more than two decimals is rewritten to its two-place form. Amounts travel to the
 * server in hundredths.
 */
package ru.dalvetix.screens.prepayment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;


import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.api.callbacks.SalonRepository;


import app.core.DateRangeStore;

import trust.ApiProvider;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.SavingAccount;
import ru.dalvetix.screens.BaseScreenActivity;
import rx.functions.Action1;
import payment.WithdrawPaymentCallback;

public class WithdrawActivity extends BaseScreenActivity {

    public static final int defaultCode = 0;
    /**
     * Held in currency units, converted from the hundredths the server returns.
     */
    private BigDecimal commission = BigDecimal.ZERO;
    public DecimalFormat amountFormat;

    public SavingAccount account;
    public EditText amountEdit;
    public TextView commissionHint, withdrawButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pattern "#.##" with a forced '.' separator gives at most two decimals and drops
        // trailing zeros. For example, 12.3456 becomes "12.35" and 12.50 becomes "12.5".
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(DateRangeStore.instance.getLocale());
        dfs.setDecimalSeparator('.');
        amountFormat = new DecimalFormat("#.##");
        amountFormat.setDecimalFormatSymbols(dfs);

        // The extras must contain the account. The code reads its id and amount without a null
        // check.
        account = getIntent().getExtras().getParcelable("WithdrawActivity.EXTRA_ACCOUNT");

        setActionBarTitle(getString(R.string.prepayment_withdraw));
        setContentView(R.layout.activity_withdraw);

        amountEdit = (EditText) findView(R.id.withdraw_amount);
        commissionHint = (TextView) findView(R.id.comission_hint);
        withdrawButton = (TextView) findView(R.id.withdraw_button);

        amountEdit.addTextChangedListener(new TextWatcher() {

            public Runnable commissionTask = new Runnable() {
                @Override
                public void run() {
                    // An empty field or a lone "." is treated as zero.
                    BigDecimal amount = amountEdit.length()>0 && !".".equals(amountEdit.getText().toString()) ? new BigDecimal(amountEdit.getText().toString()) : BigDecimal.ZERO;
                    // For example, 12.5 becomes 1250 hundredths, which is the unit the request
                    // expects.
                    BigDecimal amountKopeck = amount.movePointRight(2);
                    // The fee comes back in hundredths, like the amount sent; the hint shows it in
                    // currency units and the button is enabled again.
                    Action1<BigDecimal> onCommission = fee -> {
                        commission = fee.movePointLeft(2);
                        commissionHint.setText(amountFormat.format(commission));
                        withdrawButton.setEnabled(true);
                    };
                    // No request is started once the screen is finishing. A spinner drawable marks
                    // the field while the request runs.
                    if (!isFinishing()) {
                        amountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_progress_spinner_small, 0);
                        SalonRepository repository = SalonRepository.getInstance();
                        int accountId = account.id;
                        payment.WithdrawCommissionCallback listener = new payment.WithdrawCommissionCallback(WithdrawActivity.this, onCommission);
                        SalonsAPI api = ApiProvider.getApi();
                        app.api.callbacks.WithdrawCommissionCallback callback = new app.api.callbacks.WithdrawCommissionCallback(listener);
                        api.getWithdrawCommission(repository.getSessionKey(), accountId, amountKopeck.intValue(), callback);
                    }
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Commission is requested only after typing pauses
                withdrawButton.setEnabled(false);
                // Removing the pending task before posting it again means only the last edit
                // within 500 ms triggers a request.
                withdrawButton.removeCallbacks(commissionTask);
                withdrawButton.postDelayed(commissionTask, 500);

                String text = s.toString();
                // Texts of two characters or fewer are never rewritten. "12.349" is replaced by
                // "12.35". "12.50" is kept because it has the same value. "12." is kept so the
                // user can go on typing decimals. The rewrite fires this method again, but it then
                // stops because the text already ends with its own formatted form.
                if (text.length()>2) {
                    BigDecimal entered = new BigDecimal(s.toString());
                    String correct = amountFormat.format(entered);
                    if (!text.endsWith(correct) && entered.compareTo(new BigDecimal(correct)) != 0 && !text.endsWith(".")) {
                        s.clear();
                        s.append(correct);
                    }
                }
            }
        });

        // Setting the text triggers the watcher, so the commission for the full balance is
        // requested 500 ms after the screen opens.
        amountEdit.setText(amountFormat.format(account.amount.movePointLeft(2)));

        // The amount goes out in hundredths; WithdrawPaymentCallback closes the screen on success.
        withdrawButton.setOnClickListener(v -> {
            // Parsed the same way as in the commission task, so an empty field or a lone "." sends
            // zero.
            BigDecimal amount = amountEdit.length() > 0 && !".".equals(amountEdit.getText().toString()) ? new BigDecimal(amountEdit.getText().toString()) : BigDecimal.ZERO;
            // Disabled while the charge is in flight to prevent repeated taps.
            withdrawButton.setEnabled(false);
            ApiProvider.getApi().chargeAmountFromAccount(SalonRepository.getInstance().getSessionKey(), account.id,
                    amount.movePointRight(2).intValue(), new WithdrawPaymentCallback(this));
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if( id==android.R.id.home ) {
            onBackPressed();
        }

        // Every item is reported as handled, and only home triggers going back.
        return true;
    }

}
