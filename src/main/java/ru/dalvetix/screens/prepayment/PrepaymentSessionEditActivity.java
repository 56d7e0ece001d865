/*
 * Edits the prepayment setting of one session, which arrives through the intent, and hands the
 * edited setting back as the activity result. The switch turns acceptance on or off and shows or
 * hides the options. The seek bar sets a percentage of at least 1. The text field takes a fixed
 * amount, which is stored in hundredths. When a positive event id is given, the event's payments
 * may be loaded into paymentAmount, and a paid sum above zero locks the inputs and hides the save
 * button. The switch listener reads the same field before it lets prepayment be turned off.
 */
package ru.dalvetix.screens.prepayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import app.util2.AppUtils;

import app.api.callbacks.SalonRepository;

import inputfilter.DecimalFilter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.PaymentAmount;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.BaseScreenActivity;

public class PrepaymentSessionEditActivity extends BaseScreenActivity {

    public static final int defaultCode = 0;

    public LinearLayout optionsLayout;
    public PrepaymentSettings.PaymentSetting paymentSetting;
    /**
     * Stays null until a payment load succeeds. Without an event id it is created empty instead.
     * While it is null, the switch cannot be turned off.
     */
    public PaymentAmount paymentAmount;
    public TextView percentView;
    public SeekBar seekBar;
    public Switch prepaymentSwitch;
    public View saveButton;
    public EditText sizeEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must supply this extra, because the lines below read its fields without a
        // null check.
        paymentSetting = getIntent().getParcelableExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS");

        setActionBarTitle(getString(R.string.prepayment_button));
        setContentView(R.layout.activity_payment_session);

        prepaymentSwitch = (Switch) findViewById(R.id.prepayment_switch);
        seekBar = findViewById(R.id.seek_bar);
        percentView = findViewById(R.id.prepayment_percent);
        saveButton = findViewById(R.id.save);
        optionsLayout = findViewById(R.id.options_layout);
        sizeEdit = (EditText) findView(R.id.prepayment_size);

        prepaymentSwitch.setChecked(paymentSetting.accept);
        optionsLayout.setVisibility(paymentSetting.accept ? View.VISIBLE : View.GONE);

        seekBar.setProgress(paymentSetting.percents);
        // The label never shows less than 1, so a stored progress of 0 is displayed as 1%.
        percentView.setText(getString(R.string.prepayment_percent, Math.max(1, seekBar.getProgress())));
        // Amounts are kept in hundredths of the currency unit
        sizeEdit.setText(paymentSetting.amount==null || paymentSetting.amount.equals(BigDecimal.ZERO) ? "" : paymentSetting.amount.movePointLeft(2).toString());
        // The filter is built with 2, the same number of places the amount is shifted by when it
        // is loaded and saved.
        sizeEdit.setFilters(new InputFilter[]{new DecimalFilter(2)});

        prepaymentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // Prepayment can't be turned off without loaded payments or once something is paid
                    if (paymentAmount == null || (paymentAmount.amount != null && BigDecimal.ZERO.compareTo(paymentAmount.amount.sum()) < 0)) {
                        // Shows the already-paid text when payments are loaded, and the
                        // online-mode text when they are not.
                        AppUtils.showMessage(PrepaymentSessionEditActivity.this, paymentAmount!=null ? R.string.prepayment_already_paid : R.string.only_online_mode);
                        // Checking the switch again fires this listener once more with isChecked
                        // true. That pass skips the block, shows the options and sets accept back
                        // to true.
                        prepaymentSwitch.setChecked(true);
                        return;
                    }
                }

                optionsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                paymentSetting.accept = isChecked;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentView.setText(getString(R.string.prepayment_percent, Math.max(1, PrepaymentSessionEditActivity.this.seekBar.getProgress())));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The percentage is stored only when a touch drag ends, and 0 is clamped to 1.
                // Progress changes made in other ways update only the label.
                paymentSetting.percents = Math.max(1, PrepaymentSessionEditActivity.this.seekBar.getProgress());
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes ahead when prepayment is off or an amount has been typed. With the
                // switch on and the field empty, the tap does nothing.
                if (!prepaymentSwitch.isChecked() || sizeEdit.getText().length()>0) {
                    if (sizeEdit.getText().length() > 0) {
                        // Converts the typed amount to hundredths, for example "12.5" becomes
                        // 1250.
                        BigDecimal bigDecimal = new BigDecimal(sizeEdit.getText().toString()).movePointRight(2);
                        paymentSetting.amount = bigDecimal;
                    } else {
                        // An empty field stores zero, which the loading step above turns back into
                        // an empty field on the next open.
                        paymentSetting.amount = BigDecimal.ZERO;
                    }

                    Intent intent = new Intent();
                    // The result uses the same key as the incoming extra, so the caller reads the
                    // edited setting back under that name.
                    intent.putExtra("PrepaymentSessionEditActivity.EXTRA_PAYMENT_SETTINGS", paymentSetting);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // The extra only has to be present, whatever its value. It disables the percent and amount
        // inputs, while the switch and save button stay active.
        if (getIntent().hasExtra("PrepaymentSessionEditActivity.EXTRA_NOT_EDITABLE")) {
            seekBar.setEnabled(false);
            sizeEdit.setEnabled(false);
        }

        int eventId = getIntent().getIntExtra("event_id", 0);
        if (eventId > 0 ) {
            if (isOffline()) {
                SalonRepository.getInstance().getEventPayments(eventId, new Callback<PaymentAmount>() {
                    @Override
                    public void success(PaymentAmount paymentAmount, Response response) {
                        PrepaymentSessionEditActivity.this.paymentAmount = paymentAmount;
                        // A null amount or a sum of zero or less unlocks the inputs. A sum of 150,
                        // for example, disables both inputs and hides the save button.
                        if (PrepaymentSessionEditActivity.this.paymentAmount.amount == null || BigDecimal.ZERO.compareTo(PrepaymentSessionEditActivity.this.paymentAmount.amount.sum()) >= 0) {
                            seekBar.setEnabled(true);
                            sizeEdit.setEnabled(true);
                        } else {
                            seekBar.setEnabled(false);
                            sizeEdit.setEnabled(false);
                            saveButton.setVisibility(View.GONE);

                            // The reply can arrive after the screen has started closing, so the
                            // toast is skipped in that case.
                            if (!isFinishing()) {
                                Toast.makeText(PrepaymentSessionEditActivity.this, R.string.prepayment_already_paid_2, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            }

        } else {
            // With no event there are no payments to fetch, so an empty PaymentAmount is used as
            // the loaded data. This lets the switch listener get past its null check.
            this.paymentAmount = new PaymentAmount();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if( id==android.R.id.home ) {
            onBackPressed();
        }

        // Every menu item is reported as handled, and only home leads to any action, which is
        // going back.
        return true;
    }

}
