package registration2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import salon.delegate.DelegatingHandler;
import ru.dalvetix.R;

/**
 * Form part of the registration screen. It prefills the email field and reacts when the email
 * field gains focus.
 */
public final class RegistrationForm extends DelegatingHandler {
    public EditText passwordField;
    public ScrollView scrollView;
    public String lastEmail;
    public EditText repeatPasswordField;
    public View continueButton;
    public EditText emailField;

    public RegistrationForm(Fragment fragment, View view) {
        super(0);
        new ArrayList<>();
        // With no saved email, the default "" leaves the field empty.
        this.lastEmail = fragment.getContext().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE).getString("last_user_email", "");
        this.emailField = (EditText) view.findViewById(R.id.frag_reg_ed_email);
        this.passwordField = (EditText) view.findViewById(R.id.frag_reg_ed_pass);
        this.repeatPasswordField = (EditText) view.findViewById(R.id.frag_reg_ed_pass_repeat);
        this.continueButton = view.findViewById(R.id.btn_reg_continue);
        this.scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        this.emailField.setText(this.lastEmail);
        this.emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public final void onFocusChange(View view2, boolean z) {
                // Losing focus does nothing. Only gaining focus schedules the delayed action.
                if (!z) {
                    return;
                }
                // The action runs 500 ms after the focus gain, posted on the email field itself.
                // Once the keyboard is up, the form is scrolled so the email field shows.
                RegistrationForm.this.emailField.postDelayed(() -> RegistrationForm.this.scrollView.smoothScrollTo(0, RegistrationForm.this.emailField.getTop()), 500L);
            }
        });
    }
}
