/*
 * Drives a step-by-step onboarding screen inside a host activity. A ProfileSettings object holds
 * the current step number: setState writes it, and showStep swaps the matching fragment into
 * R.id.fragment_host. handleBack maps the shown step back to an earlier one and redraws, and
 * startRegistration leaves onboarding for RegistrationFlowActivity. The constructor does not set
 * state, so it must be assigned before setState, showStep or handleBack runs. handleBack also
 * needs a step already shown.
 */
package registration.flow;

import helpers.ViewInflater;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import app.analytics.Analytics;
import app.master.profile.ProfileSettings;
import app.onboarding2.OnboardingFragment;
import app.onboarding2.OnboardingStartFragment;
import app.onboarding2.OnboardingTypeFragment;
import app.onboarding3.OnboardingSalonFragment;
import app.onboarding3.OnboardingSpecFragment;
import app.onboarding4.OnboardingVideoFragment;
import app.dispatch.BaseOnboardingActivity;
import onboarding.SurveyStepOne;
import onboarding.SurveyStepTwo;
import enums.ActionResolver;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import androidx.fragment.app.FragmentTransaction;

public final class RegistrationFlowController {

    public BaseOnboardingActivity activity;
    public OnboardingFragment currentStep;
    public FragmentManager fragmentManager;
    public ProfileSettings state;

    public static final String stateKey = ViewInflater.keyFor(RegistrationFlowController.class, new StringBuilder(), ".KEY_STATE");

    public RegistrationFlowController(BaseOnboardingActivity baseOnboardingActivity) {
        this.activity = baseOnboardingActivity;
        this.fragmentManager = baseOnboardingActivity.getSupportFragmentManager();
    }

    /**
     * Returns true when the back press is consumed. A step that allows back is left as it is.
     * Otherwise the index that ActionResolver.indexOf gives picks the earlier step: 1 goes to 1, 2
     * to 4 go to 2, 5 goes to 3 and 6 goes to 4. Any other index returns false with nothing
     * changed.
     */
    public final boolean handleBack() {
        if (!this.currentStep.allowsBack()) {
            int step = ActionResolver.indexOf(this.currentStep.getStepIndex());
            if (step == 1) {
                setState(1);
                return true;
            }
            if (step != 2 && step != 3 && step != 4) {
                if (step != 5) {
                    if (step != 6) {
                        return false;
                    }
                    setState(4);
                    return true;
                }
                setState(3);
                return true;
            }
            setState(2);
            return true;
        }
        return true;
    }

    /**
     * The number is stored raw; showStep passes it through ActionResolver.indexOf before choosing
     * the fragment.
     */
    public final void setState(int step) {
        this.state.step = step;
        showStep();
    }

    public final void showStep() {
        OnboardingFragment current = this.currentStep;
        // Nothing happens when the shown fragment already matches the stored step by
        // ActionResolver.isSame, so repeating a call does not rebuild the same screen.
        if (current == null || !ActionResolver.isSame(this.state.step, current.getStepIndex())) {
            int index = ActionResolver.indexOf(this.state.step);
            if (index != 0) {
                if (index == 1) {
                    this.currentStep = new OnboardingTypeFragment();
                } else if (index == 2) {
                    this.currentStep = new SurveyStepOne();
                } else if (index == 3) {
                    this.currentStep = new SurveyStepTwo();
                } else if (index == 4) {
                    this.currentStep = new OnboardingVideoFragment();
                } else if (index == 5) {
                    this.currentStep = new OnboardingSpecFragment();
                } else if (index == 6) {
                    this.currentStep = new OnboardingSalonFragment();
                }
            } else {
                this.currentStep = new OnboardingStartFragment();
            }
            FragmentManager fragmentManager = this.fragmentManager;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_host, this.currentStep, null);
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, though the change may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public final void startRegistration() {
        Analytics.AnalyticsEvent.RegistrationStart.send();
        RegistrationFlowActivity.start(this.activity);
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the old activity is finished 50 ms after the new one is started.
        new Handler().postDelayed(() -> activity.finish(), 50L);
    }

}
