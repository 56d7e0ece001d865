/*
 * Edits the current master's prepayment settings, which hold an overall accept flag and three
 * groups (all, new, own), each with an accept flag and a percentage. updateViews copies the
 * settings into the widgets and raises the updating flag while it does so. Releasing the seek bar
 * changes the selected group's percentage and calls saveSettings. saveSettings sends every field
 * as form parameters and replaces settings with the server's reply before redrawing. The screen
 * also holds a card payment controller and a withdrawal controller, both removed from EventBus on
 * destroy. A successful withdrawal result stores a flag and reloads the saving account.
 */
package ru.dalvetix.screens.prepayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;


import app.screens.CheckedChangeHandler;

import java.util.HashMap;

import payment.CardPaymentController;
import payment.WithdrawController;

import app.util2.AppUtils;

import app.api.callbacks.PrepaymentSettingsCallback;
import app.api.callbacks.SalonRepository;

import app.callbacks.ClickDispatcher;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.PrepaymentSettings;
import ru.dalvetix.screens.BaseScreenActivity;

import trust.ApiProvider;
import de.greenrobot.event.EventBus;

public class PrepaymentSettingsActivity extends BaseScreenActivity {

    public static final int defaultCode = 0;

    public PrepaymentSettings settings;
    public SeekBar seekBar;
    public TextView percentView;

    public CheckBox all, _new, own;
    public LinearLayout optionsLayout, allOptionLayout, newOptionLayout, ownOptionLayout;
    public Switch prepaymentSwitch;

    public CardPaymentController paymentSubscriber;
    /**
     * True only while updateViews is writing to the widgets, so that changes made in code can be
     * told apart from user changes.
     */
    public boolean updating = false;
    public WithdrawController withdrawController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_settings);
        setActionBarTitle(getString(R.string.prepayment_title));

        withdrawController = new WithdrawController(this);

        prepaymentSwitch = (Switch) findViewById(R.id.prepayment_switch);
        optionsLayout = findViewById(R.id.options_layout);
        allOptionLayout = findViewById(R.id.option_all_layout);
        newOptionLayout = findViewById(R.id.option_new_layout);
        ownOptionLayout = findViewById(R.id.option_own_layout);
        all = (CheckBox) findViewById(R.id.option_all_check);
        _new = (CheckBox) findViewById(R.id.option_new_check);
        own = (CheckBox) findViewById(R.id.option_own_check);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        percentView = (TextView) findViewById(R.id.prepayment_percent);

        // After a successful save, the reply in saveSettings replaces this field.
        settings = GlobalData.getInstance().getCurrentMaster().prepayment;

        updateViews();

        prepaymentSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));

        // One dispatcher serves all three option rows.
        final View.OnClickListener clickHandler = new ClickDispatcher(this, 19);

        allOptionLayout.setOnClickListener(clickHandler);
        newOptionLayout.setOnClickListener(clickHandler);
        ownOptionLayout.setOnClickListener(clickHandler);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                percentView.setText(getString(R.string.prepayment_percent, Math.max(1, seekBar.getProgress())));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The percentage applies only to the selected group. If no group is selected,
                // nothing is stored and no request is sent.
                PrepaymentSettings.PaymentSetting setting = settings.getSelectedSetting();
                if (setting!=null) {
                    setting.percents = Math.max(1, seekBar.getProgress());
                    // Each drag release sends the complete settings, not only the changed
                    // percentage.
                    saveSettings();
                }
            }
        });

        paymentSubscriber = new CardPaymentController(this);
    }

    @Override
    public final void onDestroy() {
        // Both controllers are removed from the default EventBus before the activity is torn down.
        EventBus.getDefault().unregister(paymentSubscriber);
        EventBus.getDefault().unregister(withdrawController);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if( id==android.R.id.home ) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Payment methods are refreshed each time the screen returns to the foreground, not only
        // when it is first created.
        paymentSubscriber.refreshPaymentMethods();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9473 with RESULT_OK counts as a completed withdrawal. Every other
        // result is ignored.
        if (resultCode == RESULT_OK && requestCode == 9473) {
            // Withdrawal succeeded: remember to show the success message
            AppUtils.showProgress(false);
            // commit writes synchronously, so the flag is stored before
            // the delayed task is posted 300 ms later.
            withdrawController.activity.getSharedPreferences("salon_preferences", MODE_PRIVATE).edit()
                    .putBoolean("WithdrawController.KEY_SHOW_SUCCESS", true).commit();
            withdrawController.handler.postDelayed(() -> withdrawController.loadSavingAccount(true), 300L);
        }
    }

    public final void updateViews() {
        updating = true;

        // Setting the switch here happens with updating raised, so a listener can skip it as a
        // user action.
        prepaymentSwitch.setChecked(settings.accept);
        optionsLayout.setVisibility(settings.accept ? View.VISIBLE : View.GONE);

        // The checkbox for "new" reads the toNew group. saveSettings sends that same group under
        // the "new[...]" keys.
        all.setChecked(settings.all.accept);
        _new.setChecked(settings.toNew.accept);
        own.setChecked(settings.own.accept);

        PrepaymentSettings.PaymentSetting setting = settings.getSelectedSetting();
        // When no group is selected, the seek bar and label keep their previous values.
        if (setting!=null) {
            seekBar.setProgress(setting.percents);
            percentView.setText(getString(R.string.prepayment_percent, Math.max(1, seekBar.getProgress())));
        }

        updating = false;
    }

    public final void saveSettings() {
        AppUtils.showProgress(false);
        SalonRepository repository = SalonRepository.getInstance();
        Callback<PrepaymentSettings> callback = new Callback<PrepaymentSettings>() {
            @Override
            public void success(PrepaymentSettings prepaymentSettings, Response response) {
                // The reply, not the local copy, becomes the settings, so the widgets show
                // whatever the server stored.
                settings = prepaymentSettings;
                updateViews();
            }

            @Override
            public void failure(RetrofitError error) {}
        };
        SalonsAPI api = ApiProvider.getApi();
        HashMap<String, String> params = new HashMap<>();
        // Flags go out as "true" or "false" and percentages as decimal text. For example, 30 for
        // all becomes "all[percents]" = "30".
        params.put("accept", Boolean.toString(settings.accept));
        params.put("all[accept]", Boolean.toString(settings.all.accept));
        params.put("all[percents]", Integer.toString(settings.all.percents));
        params.put("new[accept]", Boolean.toString(settings.toNew.accept));
        params.put("new[percents]", Integer.toString(settings.toNew.percents));
        params.put("own[accept]", Boolean.toString(settings.own.accept));
        params.put("own[percents]", Integer.toString(settings.own.percents));
        api.putPrepaymentSettings(repository.getSessionKey(), params, new PrepaymentSettingsCallback(callback));
    }

}
