package registration2;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import salon.delegate.DelegatingHandler;
import ru.dalvetix.R;

/**
 * Binds the continue button. It looks up the same three fields as RegistrationForm, in the same
 * view.
 */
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
        // The listener gets both this binder and the fragment, so it can reach the fields and the
        // screen.
        view.findViewById(R.id.btn_reg_continue).setOnClickListener(new com.google.android.material.snackbar.a_2(this, fragment, 2));
    }
}
