/*
 * Recovery screen with a country phone field and a recover button whose click handler is supplied
 * from outside through recoverClickListener. When the view is created, it fills in the phone
 * country from the device country code, falling back to RU, and clears the stored session data.
 */
package app.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;

public class RecoverFragment extends Fragment {

    /**
     * Must be assigned before onCreateView, which hands it to the button only once.
     */
    public View.OnClickListener recoverClickListener;
    public CountryPhoneView countryPhoneView;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final String countryCode = AppUtils.getCountryCode(getActivity());
        if (!TextUtils.isEmpty(countryCode)) {
            // findCountry's pair supplies the country letter code as its first item and the value
            // passed as the phone number as its second.
            final Pair<String, String> info = AppUtils.findCountry(getActivity(), countryCode, null);
            countryPhoneView.setPhoneNumber(info.second, info.first);
            countryPhoneView.setCountryLetterCode(info.first);
        } else {
            countryPhoneView.setPhoneNumber("", "RU");
            countryPhoneView.setCountryLetterCode("RU");
        }

        // Throws NullPointerException if the analytics instance is not set, before the session
        // data is cleared.
        Objects.requireNonNull(Analytics.instance);
        SalonRepository.getInstance().clearSessionData();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recover, null);

        countryPhoneView = (CountryPhoneView) rootView.findViewById(R.id.country_phone_view);
        TransparentButton recoverButton = (TransparentButton) rootView.findViewById(R.id.recover_button_recover);

        recoverButton.setOnClickListener(recoverClickListener);

        return rootView;
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before the screen is left.
        countryPhoneView.hideKeyboard();
        super.onPause();
    }
}
