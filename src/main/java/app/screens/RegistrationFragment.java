/*
 * Account step of registration. It holds name, email and two password fields. It turns a marked
 * part of a hint into a link that opens a store page in WebViewActivity, and the tail of the
 * agreement text into a link that opens the user agreement in a browser. collectRegistrationData
 * validates the input and returns email, password and confirmation as a map. On a failed check it
 * shows a message and returns null; on success it also saves the email in preferences.
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.analytics.Analytics;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.screens.WebViewActivity;
import ru.dalvetix.view.FontedEditTextView;
import ru.dalvetix.view.TransparentButton;

public class RegistrationFragment extends Fragment {

    public FontedEditTextView nameField;
    public FontedEditTextView emailField;
    public FontedEditTextView passwordField;
    public FontedEditTextView passwordRepeatField;
    public TextView masterHintView;
    public TextView agreementView;
    /**
     * Must be assigned before onCreateView, which reads it once for the continue button.
     */
    public View.OnClickListener continueClickListener;

    public RegistrationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        nameField = (FontedEditTextView) view.findViewById(R.id.frag_reg_ed_name);
        emailField = (FontedEditTextView) view.findViewById(R.id.frag_reg_ed_email);
        passwordField = (FontedEditTextView) view.findViewById(R.id.frag_reg_ed_pass);
        passwordRepeatField = (FontedEditTextView) view.findViewById(R.id.frag_reg_ed_pass_repeat);
        masterHintView = (TextView) view.findViewById(R.id.are_you_master_hint);
        agreementView = (TextView) view.findViewById(R.id.user_agreement);
        ((TransparentButton) view.findViewById(R.id.btn_reg_continue)).setOnClickListener(continueClickListener);

        Objects.requireNonNull(SalonApp.instance);
        Objects.requireNonNull(SalonApp.instance);

	    {
		    // make the marked part of the hint clickable
		    SpannableString styledText = new SpannableString(getString(R.string.registration_are_you_master));
		    // The two entries of the returned range are used as span start and end; the same range
		    // gets both the click action and the green color.
		    int[] adCopyRange = AppUtils.findMarkerRange(styledText.toString(), getString(R.string.marker_registration_client_app));
		    // open link intent from span
		    styledText.setSpan(new ClickableSpan() {
			    @Override
			    public void onClick(View widget) {
				    Intent intent = new Intent(getActivity(), WebViewActivity.class);
				    intent.putExtra("url_extra", "https://play.google.com/store/apps/details?id=ru.dalvetix.client");
				    startActivity(intent);
			    }
		    }, adCopyRange[0], adCopyRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), adCopyRange[0], adCopyRange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    // Without LinkMovementMethod the ClickableSpan would not receive taps.
		    masterHintView.setMovementMethod(LinkMovementMethod.getInstance());
		    masterHintView.setText(styledText);
	    }

	    // user agreement with link

	    SpannableString styledText = new SpannableString(agreementView.getText());
	    // The link is counted back from the end of the agreement text. It starts 28 characters
	    // before the end and covers 27, so the final character stays outside it. For a
	    // 100-character text it spans 72 to 99, end exclusive. A text shorter than 28 characters
	    // gives a negative start, which setSpan rejects.
	    int agreementLinkStart = styledText.length() - 0x1c;
	    int agreementLinkEnd = agreementLinkStart + 0x1b;
	    styledText.setSpan(new ClickableSpan() {
		    @Override
		    public void onClick(View widget) {
            Objects.requireNonNull(Analytics.instance);
			    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://salon-app.example/user_agreement/"));
			    startActivity(browserIntent);
		    }
	    }, agreementLinkStart, agreementLinkEnd, 0);
	    styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_green)), agreementLinkStart, agreementLinkEnd, 0);
	    agreementView.setText(styledText);
		agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        Objects.requireNonNull(Analytics.instance);

        return view;
    }

    public Map<String, String> collectRegistrationData() {
        String password = passwordField.getText().toString();
        String repeatPassword = passwordRepeatField.getText().toString();
        // The email is trimmed and has all spaces removed before it is validated and stored; the
        // passwords are used exactly as typed.
        String email = emailField.getText().toString().trim().replace(" ", "");

        Objects.requireNonNull(SalonApp.instance);
        // Checks run in order: empty fields, then email format, then password match. The first
        // failure shows a message and returns null.
        if (AppUtils.isFieldEmpty(passwordField) || AppUtils.isFieldEmpty(emailField) || AppUtils.isFieldEmpty(passwordRepeatField)) {
	        AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
	        return null;
        }
        if (!AppUtils.isValidEmail(email, false)) {
            AppUtils.showMessage(getActivity(), getResources().getString(R.string.error_message_error_email));
            return null;
        }
        // Exact, case-sensitive comparison of the two entries.
        if (!password.equals(repeatPassword)) {
            AppUtils.showToast(getActivity(), R.string.registration_toast_passwords_not_equal);
            return null;
        }
        final Map<String, String> registerData = new HashMap<String, String>();
        //save email
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("salon_preferences", Context.MODE_PRIVATE)
                .edit().putString("last_user_email", email);
        // Stored under "last_user_email" only after every check has passed; apply() writes
        // asynchronously.
        Objects.requireNonNull(SalonApp.instance);
        editor.apply();

        registerData.put("email", email);
        // Read again from the field; this is the same text that was compared above.
        registerData.put("password", passwordField.getText().toString());
        registerData.put("password_confirmation", passwordRepeatField.getText().toString());
        return registerData;
    }

    @Override
    public void onPause() {
        // Every field's window token is passed, so the keyboard is hidden whichever field had
        // focus. This needs an attached activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordRepeatField.getWindowToken(), 0);
        super.onPause();
    }
}
