/*
 * Collects the confirmation code sent to a new phone number. It shows the number from the
 * "phone_number" argument, and in modal mode it saves registration status "confirm_phone" on the
 * current master. It starts the shared ResendTimer countdown and listens to it until onDetach.
 * Entering a fourth character calls confirmNewPhone on the hosting ChangePhoneActivity, and
 * getTokenParams turns the code into a "token" map.
 */
package registration;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.adapters.TextViewStyler;
import app.api.callbacks.SalonRepository;
import fonts.AppTypefaces;
import app.registration2.ResendTimer;
import app.screens.BaseFragment;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.eldenex.screens.profile.screens.phone.ChangePhoneActivity;

public class ConfirmPhoneFragment extends BaseFragment implements ResendTimer.TimerListener {

	public static final int DEFAULT_MODE = 0;
	public TextView codeTextView;
	/**
	 * Supplied by the host; it runs only when a resend tap comes after the countdown has expired.
	 */
	public View.OnClickListener resendClickListener;
	public TextView resendButton;
	public TextView phoneTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_profile_db_confirm_phone, null);
		AppTypefaces.apply(view, TextViewStyler.KIND_6);

		codeTextView = (TextView) view.findViewById(R.id.frag_edittv_code);
		phoneTextView = (TextView) view.findViewById(R.id.code_phone);

		resendButton = (TextView) view.findViewById(R.id.tv_send_again);

		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps during the countdown do nothing. After a resend, the countdown restarts.
				if (ResendTimer.instance.isExpired()) {
					resendClickListener.onClick(view);
					ResendTimer.instance.startCountdown();
				}
			}
		});

		String currentPhone = getArguments().getString("phone_number");

		phoneTextView.setText(getString(R.string.dash_profile_new_phone_sent, currentPhone));

		if (getArguments() != null && getArguments().getBoolean("use_modal_mode")) {
			Master master = GlobalData.getInstance().getCurrentMaster();
			if (master != null) {
				master.registration_status = "confirm_phone";
				// The update uses a default callback, so view creation neither waits for nor
				// reacts to the server result.
				SalonRepository.getInstance().updateMaster(master, new SalonRepository.ApiCallback<>());
			}
		}

		// The countdown restarts on every view creation. Registering this fragment makes it
		// receive onStarted, onTick and onFinished.
		ResendTimer.instance.startCountdown();
		ResendTimer.instance.register(this);

		codeTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Fires only when the length becomes exactly 4. A fifth character does not trigger
				// it again, but deleting back to four does.
				if (editable.length() == 4) {
					// auto confirm phone
					if (getActivity() != null) {
						((ChangePhoneActivity) getActivity()).confirmNewPhone();
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onDetach() {
		ResendTimer.instance.unregister(this);
		super.onDetach();
	}

	@Override
	public void onStarted(int seconds) {
		resendButton.setText(getString(R.string.dash_profile_new_phone_code_again_time, AppUtils.formatCountdown(seconds)));
		// While counting down, the button is disabled and uses a fixed opaque colour; onFinished
		// restores opaque white and enables it.
		resendButton.setTextColor(0xffB4BCCF);
		resendButton.setEnabled(false);
	}

	@Override
	public void onFinished() {
		resendButton.setText(R.string.dash_profile_new_phone_code_again);
		resendButton.setTextColor(0xffffffff);
		resendButton.setEnabled(true);
	}

	@Override
	public void onTick(int value) {
		// Ticks change only the text; the disabled state set in onStarted stays.
		resendButton.setText(getString(R.string.dash_profile_new_phone_code_again_time, AppUtils.formatCountdown(value)));
	}

	@Override
	public void onPause() {
		InputMethodManager inputManager =
			(InputMethodManager) getActivity().
				getSystemService(Context.INPUT_METHOD_SERVICE);

		// Hides the soft keyboard tied to the code field before the fragment pauses.
		inputManager.hideSoftInputFromWindow(codeTextView.getWindowToken(), 0);
		super.onPause();
	}

	public Map<String, String> getTokenParams() {
		String token = codeTextView.getText().toString();

		// Returning null tells the caller to stop; the toast has already explained why.
		if (AppUtils.isBlank(token)) {
			AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);

		return params;
	}
}
