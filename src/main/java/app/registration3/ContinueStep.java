package app.registration3;

import android.view.View;

import androidx.fragment.app.Fragment;

import salon.delegate.DelegatingHandler;
import app.filter.FlowState;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import app.api.callbacks.SalonRepository;

/**
 * Keeps the continue button's enabled state in step with the registration form's validity.
 */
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
        // The fragment must be attached to a RegistrationFlowActivity when this runs, or this line
        // throws.
        flow = ((RegistrationFlowActivity) fragment.getActivity()).flowModel;
        continueButton = view.findViewById(R.id.btn_reg_continue);
        // The button starts from the form's current validity, before any field changes.
        continueButton.setEnabled(registrationFormView.isFormValid());
        final Runnable onDataChanged = () -> continueButton.setEnabled(registrationFormView.isFormValid());
        // One listener is shared by all four validators and replaces any listener they already
        // had.
        registrationFormView.firstNameValidator.changeListener = onDataChanged;
        registrationFormView.lastNameValidator.changeListener = onDataChanged;
        registrationFormView.cityValidator.changeListener = onDataChanged;
        registrationFormView.phoneValidator.changeListener = onDataChanged;
        // The form's fields are saved to the master; MasterCallback2 then moves the flow to the next step.
        continueButton.setOnClickListener(v -> SalonRepository.getInstance().updateMasterProfile(placeStep.getFields(), new MasterCallback2(this, false)));
    }
}
