package ru.dalvetix.screens.onboarding2;

import android.content.Intent;
import android.os.Bundle;

import com.activeandroid.query.Select;

import app.api.callbacks.SalonRepository;
import app.callbacks.WelcomeActivity;
import app.dispatch.ActivityHelper;
import app.dispatch.BaseOnboardingActivity;
import app.master.profile.ProfileSettings;
import app.util2.AppUtils;

import registration.flow.RegistrationFlowController;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Account;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Start screen for a signed-out user: hosts the onboarding steps (start screen, master type,
 * survey, answers, newbie video) in fragment_host through flowController. Sign-in opens
 * LoginActivity for request 123; registration leaves through the controller to
 * RegistrationFlowActivity.
 */
public class Onboarding2Activity extends BaseOnboardingActivity {

    public static final int REQUEST_LOGIN = 123;

    public RegistrationFlowController flowController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyDefaults();
        SalonApp.instance.currentActivity = this;
        // A stored account picked in the account list becomes the session and opens the main
        // screen, as in WelcomeActivity.
        if (restoreAccount(getIntent().getIntExtra("account_id", -1))) {
            WelcomeActivity.startMainActivity(this, false, true);
            return;
        }
        setContentView(R.layout.activity_onboarding2);
        flowController = new RegistrationFlowController(this);
        ProfileSettings state = null;
        if (savedInstanceState != null) {
            state = savedInstanceState.getParcelable(RegistrationFlowController.stateKey);
        }
        // A fresh state has step 1, the start screen; the survey questions are put in when the
        // master type is chosen.
        flowController.state = state != null ? state : new ProfileSettings();
        flowController.showStep();
    }

    /**
     * True when the account exists with a master and a session key, which are then made current.
     */
    public final boolean restoreAccount(int accountId) {
        if (accountId == -1) {
            return false;
        }
        Account account = new Select().from(Account.class).where("AccountId = ?", accountId).executeSingle();
        if (account == null) {
            return false;
        }
        Master master = account.master;
        if (master == null || AppUtils.isEmpty(account.session_key)) {
            return false;
        }
        SalonRepository.getInstance().saveSessionKey(account.session_key);
        SalonRepository.getInstance().saveUserLocally(master);
        GlobalData.getInstance().setCurrentMaster(master);
        GlobalData.getInstance().setCurrentUser(master);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (flowController != null && flowController.state != null) {
            outState.putParcelable(RegistrationFlowController.stateKey, flowController.state);
        }
    }

    @Override
    public void onBackPressed() {
        // The current step or the controller takes back first; on the start screen it closes.
        if (flowController == null || flowController.currentStep == null || !flowController.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * LoginActivity opens the main screen or the registration itself; once a master is signed
     * in this screen is no longer needed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && GlobalData.getInstance().getCurrentMaster() != null) {
            finish();
        }
    }

    @Override
    public void onResume() {
        SalonApp.instance.currentActivity = this;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        SalonApp app = SalonApp.instance;
        if (app.currentActivity == this) {
            app.currentActivity = null;
        }
        super.onDestroy();
    }
}
