/*
 * Runs a two-step phone change: the user types a number in a CustomerRegistrationFragment, then a
 * confirmation code in a ConfirmPhoneFragment, each swapped into R.id.activity_container. The
 * activity is the click listener for both fragments, so onClick drives the flow. On the first step
 * it sends the new phone to SalonRepository, or it skips straight to the code step when the typed
 * number already matches the unverified phone on record. On the second step it submits the code
 * and finishes with RESULT_OK on success. The step field is shared by the show methods, onClick
 * and handleBack, and only the show methods change it.
 */
package ru.dalvetix.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import app.screens.ConfirmPhoneFragment;
import app.screens.CustomerRegistrationFragment;

import app.api.callbacks.SalonRepository;

import app.util2.AppUtils;

import java.util.HashMap;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import enums.ActionResolver;
import androidx.fragment.app.FragmentTransaction;

public class ChangePhoneActivity extends BaseScreenActivity implements View.OnClickListener {

    public static final int NO_RESULT = 0;

    /**
     * 0 before any fragment is shown, 1 while the phone entry is displayed and 2 while the code
     * entry is displayed; only showPhoneStep and showConfirmPhoneStep set it.
     */
    public int step = 0;
    public CustomerRegistrationFragment phoneEntryFragment;
    public ConfirmPhoneFragment codeEntryFragment;
    public FragmentManager fragmentManager;
    /**
     * Handed to AppUtils.showConfirmDialog in handleBack; a Message with what == 1 closes the
     * screen, and any other message is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // 1: the user confirmed leaving the screen
            if (msg.what == 1) {
                finish();
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        this.setContentView(R.layout.activity_view_change_phone);
        getActionBar();
        fragmentManager = getSupportFragmentManager();
        // The screen always starts on the phone entry step; nothing is read back from
        // savedInstanceState here.
        showPhoneStep();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public final void showPhoneStep() {
        // A repeated call, such as the cancel button pressed while already on this step, does not
        // replace the fragment with itself.
        if (step == 1) return;

        // The fragment is built once and reused, so returning from the code step shows the same
        // instance with the same arguments.
        if (this.phoneEntryFragment == null) {
            this.phoneEntryFragment = new CustomerRegistrationFragment();
            final String phoneNumber = getIntent().getStringExtra("phone_number");
            final String countryCode = getIntent().getStringExtra("country_code");
            // Prefill arguments are attached only when a phone_number extra exists; country_code
            // is copied alongside it even when it is null.
            if (phoneNumber != null) {
                Bundle extras = new Bundle();
                extras.putString("phone_number", phoneNumber);
                extras.putString("country_code", countryCode);
                phoneEntryFragment.setArguments(extras);
            }
            // The fragment sends its clicks to onClick, which branches on the view id.
            this.phoneEntryFragment.continueClickListener = this;
        }
        final FragmentTransaction fragTransaction = fragmentManager.beginTransaction();

        fragTransaction.replace(R.id.activity_container, this.phoneEntryFragment, null);
        fragTransaction.commit();
        // step is set after the commit, so the guard above sees 1 on the next call.
        this.step = 1;

        setActionBarTitle(getResources().getString(R.string.registration_customer_title));
    }

    public final void showConfirmPhoneStep() {
        if (step == 2) return;

        if (this.codeEntryFragment == null) {
            this.codeEntryFragment = new ConfirmPhoneFragment();
            // This fragment has the same listener role as the phone fragment, so its button clicks
            // also reach onClick.
            this.codeEntryFragment.continueListener = this;
        }
        // The arguments are rebuilt on every entry to this step, always with use_modal_mode false.
        final Bundle extras = new Bundle();
        extras.putBoolean("use_modal_mode", false);
        this.codeEntryFragment.setArguments(extras);
        final FragmentTransaction fragTransaction = this.fragmentManager.beginTransaction();

        fragTransaction.replace(R.id.activity_container, this.codeEntryFragment, null);
        fragTransaction.commit();
        this.step = 2;

        setActionBarTitle(getResources().getString(R.string.registration_customer_confirm_phone_title));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                final View view = getCurrentFocus();
                // Closes the soft keyboard of the focused field before the screen closes or
                // changes step; when no view has focus there is nothing to hide.
                if (view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // If handleBack does not consume the action, the Up button closes the screen; the
                // item is still passed to the superclass afterwards.
                if (!handleBack()) finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // The default back behaviour runs only when handleBack returns false.
        final boolean handled = handleBack();
        if (!handled) super.onBackPressed();
    }

    /**
     * Returns true when it handled back itself. The step is mapped through ActionResolver.resolve:
     * result 0 asks for confirmation unless the phone is verified, result 1 returns to the phone
     * step, and any other result returns false.
     */
    public final boolean handleBack() {
        switch (ActionResolver.resolve(this.step)) {
            case 0:
                Master m = GlobalData.getInstance().getCurrentMaster();
                // With a verified phone the caller simply closes the screen; an unverified one
                // needs the confirmation dialog, and the handler finishes if the user agrees.
                if (m.is_phone_verified) return false;

                AppUtils.showConfirmDialog(this, handler,
                        getResources().getString(R.string.alert_dialog_exit_title),
                        getResources().getString(R.string.alert_exit_change_phone),
                        getResources().getString(R.string.alert_dialog_yes),
                        getResources().getString(R.string.alert_dialog_no));
                return true;
            case 1:
                showPhoneStep();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_bar_button_ok:
                // A null token map from the code fragment sends nothing; buildTokenMap is called
                // twice, once for this check and once for the request.
                if (this.codeEntryFragment.buildTokenMap() != null) {
                    SalonRepository.getInstance().verifyMasterPhone(
                            this.codeEntryFragment.buildTokenMap(),
                            new Callback<String>() {
                                @Override
                                public void success(String token, Response response) {
                                    // An empty result Intent with RESULT_OK tells the caller that
                                    // the new phone was verified.
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            }
                    );
                }
                break;
            case R.id.btn_reg_continue:
                // This branch runs only on the phone step, and only when the fragment returns
                // phone data; a null result sends nothing.
                if (step == 1 && this.phoneEntryFragment != null && (this.phoneEntryFragment.collectPhoneData() != null)) {

                    Objects.requireNonNull(SalonApp.instance);
                    // Example: the stored phone is unverified and the typed full number equals it,
                    // so there is nothing to update and the user moves to the code step without a
                    // request.
                    if ((!GlobalData.getInstance().getCurrentMaster().is_phone_verified)
                            && this.phoneEntryFragment.getFullPhone().fullPhone
                            .equals(GlobalData.getInstance().getCurrentMaster().phone)) {
                        // same phone, unverified, move forward
                        showConfirmPhoneStep();
                        return;
                    }

                    SalonRepository.getInstance().updateMasterPhone(
                            this.phoneEntryFragment.collectPhoneData(),
                            new Callback<Master>() {
                                @Override
                                public void success(Master m, Response response) {
                                    // The updated master is stored locally and in GlobalData
                                    // before the code step opens, so the later checks in this
                                    // class, in handleBack and in the same-phone test, see the new
                                    // phone.
                                    SalonRepository.getInstance().saveUserLocally(m);
                                    GlobalData.getInstance().setCurrentMaster(m);
                                    showConfirmPhoneStep();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                }
                            }
                    );
                } else if (step == 2 && this.codeEntryFragment != null
                        && this.codeEntryFragment.buildTokenMap() != null) {

                    // This is the same verification the OK button runs, but here a failure shows a
                    // wrong-code warning dialog.
                    SalonRepository.getInstance().verifyMasterPhone(
                            this.codeEntryFragment.buildTokenMap(),
                            new Callback<String>() {
                                @Override
                                public void success(String token, Response response) {
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    AppUtils.showWarningDialog(ChangePhoneActivity.this,
                                            getResources().getString(R.string.warning_title),
                                            getResources().getString(R.string.error_message_error_wrong_code_confirm));
                                }
                            }
                    );
                }
                break;
            case R.id.action_bar_button_cancel:
                // Cancel returns to the phone entry step and reuses the existing fragment.
                showPhoneStep();
                break;
            case R.id.tv_send_again:
                // The resend request goes out with an empty parameter map, and NoOpCallback
                // discards its reply.
                final HashMap<String, String> params = new HashMap<>();
                SalonRepository.getInstance().resendPhoneVerification(params, new NoOpCallback());
                break;
            default:
        }
    }


}
