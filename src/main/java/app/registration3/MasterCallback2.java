/*
 * Handles the answer to the profile update sent by the continue button. On success it stores the
 * returned master both locally and as the current master, uploads a chosen avatar, hides the
 * keyboard and then signals the next registration step: step 3 when the phone was already
 * verified, step 2 otherwise.
 */
package app.registration3;

import android.net.Uri;
import android.text.TextUtils;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;

public final class MasterCallback2 implements Callback<Master> {
    public final ContinueStep step;
    /**
     * Set by ContinueStep when the entered phone is the master's verified number, which skips the
     * code step.
     */
    public final boolean finalStep;

    public MasterCallback2(ContinueStep continueStep, boolean finalStep) {
        this.step = continueStep;
        this.finalStep = finalStep;
    }

    @Override
    public final void success(Master master, Response response) {
        SalonRepository.getInstance().saveUserLocally(master);
        GlobalData.getInstance().setCurrentMaster(master);
        // The avatar upload runs only when the photo step holds a non-empty path, and it reports
        // to its own MasterCallback for the photo step.
        if (!TextUtils.isEmpty(step.photoStep.registration.photoUri) && step.photoStep.registration.photoUri != null) {
            SalonRepository.getInstance().updateMasterAvatar(GlobalData.getInstance().getCurrentMaster(), Uri.parse(step.photoStep.registration.photoUri), new MasterCallback(step.photoStep));
        }
        // The keyboard is hidden only while the fragment is attached and some view has focus.
        if (step.fragment.getActivity() != null && step.fragment.getActivity().getCurrentFocus() != null) {
            AppUtils.hideKeyboard(step.fragment.getActivity(), step.fragment.getActivity().getCurrentFocus());
        }
        if (finalStep) {
            step.notifyListener(new RegistrationNavigator.StepChangeEvent(3));
            return;
        }
        // The analytics event is sent only on the path to step 2.
        Analytics.AnalyticsEvent.Registration2Step.send();
        step.notifyListener(new RegistrationNavigator.StepChangeEvent(2));
    }

    @Override
    public final void failure(RetrofitError error) {
    }
}
