/*
 * Validates the registration form and sends it to the repository. The constructor finds the email
 * field and both password fields in the shared view and hooks the continue button to submit.
 * RegistrationCallback then reports success back through notifyListener.
 */
package registration2;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import salon.delegate.DelegatingHandler;
import ru.dalvetix.R;
import java.util.HashMap;
import java.util.Map;
import app.util2.AppUtils;
import app.api.callbacks.SalonRepository;

public final class RegistrationSubmitBinder extends DelegatingHandler {
    public EditText repeatPasswordField;
    public EditText passwordField;
    public Fragment fragment;
    public EditText emailField;

    public RegistrationSubmitBinder(final Fragment fragment, View view) {
        super(0);
        this.fragment = fragment;
        this.emailField = (EditText) view.findViewById(R.id.frag_reg_ed_email);
        this.passwordField = (EditText) view.findViewById(R.id.frag_reg_ed_pass);
        this.repeatPasswordField = (EditText) view.findViewById(R.id.frag_reg_ed_pass_repeat);
        // Uses the same field and button ids as RegistrationForm, so both objects act on the same
        // widgets.
        view.findViewById(R.id.btn_reg_continue).setOnClickListener(v -> submit());
    }

    /**
     * Checks run in order: empty fields, email format, matching passwords. The first failing check
     * shows its message and nothing is sent.
     */
    public final void submit() {
        // The email is trimmed and all inner spaces are removed, so " a b " becomes "ab". The
        // password is left as typed, and its spaces count.
        String email = emailField.getText().toString().trim().replace(" ", "");
        String password = passwordField.getText().toString();
        if (AppUtils.isFieldEmpty(passwordField) || AppUtils.isFieldEmpty(emailField) || AppUtils.isFieldEmpty(repeatPasswordField)) {
            AppUtils.showToast(fragment.getActivity(), R.string.registration_toast_text_empty);
            return;
        }
        if (!AppUtils.isValidEmail(email, false)) {
            AppUtils.showMessage(fragment.getActivity(), fragment.getResources().getString(R.string.error_message_error_email));
            return;
        }
        // An exact comparison: case and any leading or trailing spaces must match.
        if (!password.equals(repeatPasswordField.getText().toString())) {
            AppUtils.showToast(fragment.getActivity(), R.string.registration_toast_passwords_not_equal);
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("password", password);
        fields.put("password_confirmation", repeatPasswordField.getText().toString());
        // Runs asynchronously, and the callback keeps a reference to this binder to report the
        // step change.
        SalonRepository.getInstance().registerMaster(fields, new RegistrationCallback(this));
    }
}
