/*
 * Lets the user enter a phone number with a country code and turns it into request parameters. The
 * field is filled from the "phone_number" and "country_code" arguments. It is then overwritten by
 * the current master's phone when that phone exists and is not yet verified. The host sets
 * continueClickListener before the view is created. The continue button shows only while the
 * entered full phone is non-empty and differs from the master's stored phone.
 */
package registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import fonts.AppTypefaces;
import app.util2.AppUtils;
import app.vaccination.UiActionRunnable;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.CountryPhoneView;

public class PhoneNumberFragment extends Fragment {

	public static final int DEFAULT_FLAGS = 0;
	public View.OnClickListener continueClickListener;
	public CountryPhoneView phoneView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_db_phone, container, false);

		TextView fragTitleView = (TextView) view.findViewById(R.id.frag_tv);
		// The title view gets the bold typeface and every other text view gets the regular one.
		AppTypefaces.apply(view, new TargetViewMatcher(fragTitleView));

		phoneView = (CountryPhoneView) view.findViewById(R.id.country_phone);

		if (getArguments() != null) {
			String phone = getArguments().getString("phone_number");
			String countryCode = getArguments().getString("country_code");
			if (phone != null) {
				phoneView.setPhoneNumber(phone, countryCode);
			}
		}

		// The listener is read when the view is created, so it must be assigned before then.
		view.<TextView>findViewById(R.id.btn_reg_continue).setOnClickListener(continueClickListener);

		phoneView.post(new UiActionRunnable(this, 6));

		phoneView.setPhoneChangedListener(new CountryPhoneView.PhoneChangedListener() {
			@Override
			public void onPhoneChanged() {
				updateContinueButtonVisibility();
			}
		});

		// Runs after the argument prefill, so an unverified phone on the master overrides the
		// arguments.
		if (GlobalData.getInstance().getCurrentMaster() != null &&
			GlobalData.getInstance().getCurrentMaster().phone != null &&
			!GlobalData.getInstance().getCurrentMaster().is_phone_verified) {
			phoneView.setPhoneNumber(GlobalData.getInstance().getCurrentMaster()
				.phone, GlobalData.getInstance().getCurrentMaster().country_code);
		}

		return view;
	}

	public void updateContinueButtonVisibility() {
		if (GlobalData.getInstance().getCurrentMaster() != null && getView() != null) {
			// The button appears when the master has no stored phone or a different one;
			// re-entering the stored phone hides it.
			if (!TextUtils.isEmpty(phoneView.getFullPhone().fullPhone) &&
				(TextUtils.isEmpty(GlobalData.getInstance().getCurrentMaster().phone)
					|| !GlobalData.getInstance().getCurrentMaster().phone.equals(phoneView.getFullPhone().fullPhone))) {
				getView().findViewById(R.id.btn_reg_continue).setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space, so the layout does not shift.
				getView().findViewById(R.id.btn_reg_continue).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPause() {
		phoneView.hideKeyboard();

		super.onPause();
	}

	public CountryPhoneView.FullPhone getFullPhone() {
		return phoneView.getFullPhone();
	}

	public Map<String, String> getPhoneParams() {
		// Blankness is checked on the local part, but the map carries the full phone and its
		// country code.
		if (AppUtils.isBlank(phoneView.getPhone())) {
			AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();

		CountryPhoneView.FullPhone fullPhone = getFullPhone();
		params.put("phone", fullPhone.fullPhone);
		params.put("country_code", fullPhone.countryCode);
		return params;
	}
}
