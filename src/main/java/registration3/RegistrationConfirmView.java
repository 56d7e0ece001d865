/*
 * Builds the phone confirmation-code screen and keeps its resend-code text in step with the shared
 * ResendTimer. The constructor adds a tappable span to the help text and shows the phone number,
 * taken from the registration flow or from the current master. It enables Continue only while the
 * code field holds more than three characters, starts the countdown and registers this view as a
 * timer listener. The view then stays in the timer's listener set until
 * RegistrationFragment.onDetach removes it. The three timer callbacks switch the resend label
 * between a "wait N seconds" text and the plain resend prompt.
 */
package registration3;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.filter.FlowState;
import app.marketing.dispatch.ClickHandler;
import app.registration2.ResendTimer;
import app.registration3.ClickDispatcher;

import registration.fragment.BaseRegistrationDelegate;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;

public final class RegistrationConfirmView extends BaseRegistrationDelegate implements ResendTimer.TimerListener {
	public EditText codeInput;
	public RegistrationCountryPhoneView countryPhone;
	public TextView resendView;
	public TextView sendHint;
	public FlowState registration;
	public View continueButton;

	public RegistrationConfirmView(Fragment fragment, ViewGroup container) {
		super(fragment, container);

		RegistrationFlowActivity activity = (RegistrationFlowActivity) fragment.getActivity();
		// The cast assumes the hosting activity is a RegistrationFlowActivity. Its flow model
		// supplies the phone typed earlier in the flow.
		registration = activity.flowModel;

		TextView helpView = view.findViewById(R.id.help);
		SpannableString helpText = new SpannableString(helpView.getText());
		// Only the last 17 characters of the help text become the link and get the grey colour.
		// The help string must therefore be at least 17 characters long, or the negative start
		// index makes setSpan throw.
		helpText.setSpan(new HelpLinkSpan(fragment), helpText.length() - 17, helpText.length(), 0);
		helpText.setSpan(new ForegroundColorSpan(0xffb0aeae), helpText.length() - 17, helpText.length(), 0);
		helpView.setText(helpText);
		helpView.setMovementMethod(LinkMovementMethod.getInstance());

		setContinueListener(R.id.btn_reg_continue, new ClickDispatcher(this, 1));
		countryPhone = view.findViewById(R.id.country_phone);
		codeInput = view.findViewById(R.id.code);
		resendView = view.findViewById(R.id.resend_code);
		sendHint = view.findViewById(R.id.send_hint);
		continueButton = view.findViewById(R.id.btn_reg_continue);
		// The initial state uses the same rule as the text watcher below: a four-character code
		// such as 1234 enables Continue, three characters do not.
		continueButton.setEnabled(codeInput.getText().length() > 3);
		countryPhone.setShowMode(RegistrationCountryPhoneView.ShowMode.COMPACT_DISABLED);
		Master master = GlobalData.getInstance().getCurrentMaster();
		// The flow's phone wins when it is non-empty. Otherwise the master's phone is used. If
		// there is neither, the phone view and hint keep their layout defaults.
		if (TextUtils.isEmpty(registration.phone)) {
			if (master != null) {
				countryPhone.setPhone(master.phone, master.country_code);
				sendHint.setText(fragment.getString(R.string.reg_confirmation_code_text, master.phone));
			}
		} else {
			countryPhone.setPhone(registration.phone, registration.countryCode);
			sendHint.setText(fragment.getString(R.string.reg_confirmation_code_text, registration.phone));
		}
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				continueButton.setEnabled(codeInput.getText().length() > 3);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		resendView.setOnClickListener(new app.callbacks.ClickDispatcher(this, 26));
		// The countdown is started and this view registered on the singleton timer, whose
		// onStarted, onTick and onFinished calls drive the resend label.
		ResendTimer.instance.startCountdown();
		ResendTimer.instance.register(this);
		continueButton.setOnClickListener(new ClickHandler(this, fragment, 9));
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_registration_3;
	}

	@Override
	public void onStarted(int seconds) {
		// The remaining seconds are formatted into the wait string. onTick shows the same text
		// with the updated count.
		resendView.setText(fragment.getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, seconds));
	}

	@Override
	public void onTick(int seconds) {
		resendView.setText(fragment.getString(R.string.registration_customer_confirm_phone_bottom_subtitle_wait, seconds));
	}

	@Override
	public void onFinished() {
		resendView.setText(R.string.registration_customer_confirm_phone_bottom_subtitle);
	}

}
