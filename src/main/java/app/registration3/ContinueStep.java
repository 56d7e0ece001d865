/*
 * Connects the registration page's continue button to the form and to the server. The button is
 * enabled only while the form reports valid, and each field validator rechecks this when its data
 * changes. A click gathers the form fields, decides whether the phone number is the current
 * master's verified one, and sends the profile update with a MasterCallback2 that moves the flow
 * on.
 */
package app.registration3;

import android.view.View;

import androidx.fragment.app.Fragment;

import salon.delegate.DelegatingHandler;
import app.filter.FlowState;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import java.util.HashMap;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

public final class ContinueStep extends DelegatingHandler {
    public Fragment fragment;
    public AvatarHolder photoStep;
    public FlowState flow;
    public View continueButton;
    public View view;
    public RegistrationFormView placeStep;

    public ContinueStep(Fragment fragment, View view, AvatarHolder avatarHolder, RegistrationFormView registrationFormView) {
        super(0);
        this.fragment = fragment;
        this.view = view;
        this.photoStep = avatarHolder;
        this.placeStep = registrationFormView;
        // The fragment's host must be a RegistrationFlowActivity, or this cast throws while the
        // page is being built.
        flow = ((RegistrationFlowActivity) fragment.getActivity()).flowModel;
        continueButton = view.findViewById(R.id.btn_reg_continue);
        continueButton.setEnabled(registrationFormView.isFormValid());
        // One runnable serves all four validators, so a change in any field rechecks the whole
        // form.
        final Runnable onDataChanged = () -> continueButton.setEnabled(registrationFormView.isFormValid());
        registrationFormView.firstNameValidator.pendingCallback = onDataChanged;
        registrationFormView.lastNameValidator.pendingCallback = onDataChanged;
        registrationFormView.cityValidator.pendingCallback = onDataChanged;
        registrationFormView.phoneValidator.pendingCallback = onDataChanged;
        // The form's fields are saved to the master; MasterCallback2 then moves the flow to the next
        // step: the code step, or past it when the number is the master's verified one.
        continueButton.setOnClickListener(v -> {
            HashMap<String, String> fields = placeStep.getFields();
            Master master = GlobalData.getInstance().getCurrentMaster();
            // This is true only when a master exists, the master's phone is verified and both
            // numbers match after normalization; a changed number therefore sends the flow to the
            // code step.
            boolean verified = master != null && master.is_phone_verified
                    && AppUtils.normalizePhone(fields.get("phone")).equals(AppUtils.normalizePhone(master.phone));
            SalonRepository.getInstance().updateMasterProfile(fields, new MasterCallback2(this, verified));
        });
    }
}
