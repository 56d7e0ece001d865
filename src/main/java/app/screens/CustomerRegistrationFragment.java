/*
 * Phone-entry step of registration. onCreateView fills the CountryPhoneView from the
 * "phone_number" and "country_code" arguments. If the current master has an unverified phone, that
 * phone then overwrites the field. updateContinueButton shows the continue button only when the
 * entered full phone is non-empty and differs from the master's stored phone; it runs once after
 * layout and on every phone change. collectPhoneData returns the full phone and country code as a
 * map, or null after a toast when the field is blank.
 */
package app.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.analytics.Analytics;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;

public class CustomerRegistrationFragment extends Fragment {

    public static final int INITIAL_STATE = 0;
    public CountryPhoneView phoneView;
    /**
     * Must be assigned before onCreateView, which reads it once and attaches it to the continue
     * button; assigning it later has no effect.
     */
    public View.OnClickListener continueClickListener;

    public CustomerRegistrationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Objects.requireNonNull(SalonApp.instance);
        View view = inflater.inflate(R.layout.fragment_registration_customer_profile, container, false);
        TextView fragmentTv =  (TextView) view.findViewById(R.id.frag_tv);
        phoneView = (CountryPhoneView) view.findViewById(R.id.country_phone);
        if (getArguments() != null) {
            String phoneNumberId = getArguments().getString("phone_number");
            String countryId = getArguments().getString("country_code");
            if (phoneNumberId != null) {
                // Only applied when a number is present; countryId may still be null here.
                phoneView.setPhoneNumber(phoneNumberId, countryId);
            }
        }
        TransparentButton continueButton = (TransparentButton) view.findViewById(R.id.btn_reg_continue);
        continueButton.setOnClickListener(continueClickListener);
        // Posted so that the first check runs after onCreateView has returned; until then
        // getView() is null and updateContinueButton would return early.
        phoneView.post(new Runnable() {
            @Override
            public void run() {
                updateContinueButton();
            }
        });
        phoneView.setPhoneChangedListener(new CountryPhoneView.PhoneChangedListener() {
            @Override
            public void onPhoneChanged() {
                updateContinueButton();
            }
        });
        Objects.requireNonNull(SalonApp.instance);
        fragmentTv.setText(getResources().getString(R.string.registration_customer_subtitle_phone_for_master));
        // Applied after the arguments, so an unverified master phone takes priority over them; a
        // verified phone is never prefilled.
        if (GlobalData.getInstance().getCurrentMaster()!=null && GlobalData.getInstance().getCurrentMaster().phone != null && !GlobalData.getInstance().getCurrentMaster().is_phone_verified){
            phoneView.setPhoneNumber(GlobalData.getInstance().getCurrentMaster().phone, GlobalData.getInstance().getCurrentMaster().country_code);
        }
        Objects.requireNonNull(Analytics.instance);
        return view;
    }

    public Map<String, String> collectPhoneData() {
        // The blank check uses the raw phone text, while the map is built from getFullPhone.
        if (AppUtils.isBlank(phoneView.getPhone())) {
            AppUtils.showToast(getActivity(), R.string.registration_toast_text_empty);
            return null;
        }
        final Map<String, String> confirmPhoneData = new HashMap<String, String>();
        Objects.requireNonNull(SalonApp.instance);
        CountryPhoneView.FullPhone phone = getFullPhone();
        confirmPhoneData.put("phone", phone.fullPhone);
        confirmPhoneData.put("country_code", phone.countryCode);
        return confirmPhoneData;
    }

    public CountryPhoneView.FullPhone getFullPhone(){
        return phoneView.getFullPhone();
    }

    /**
     * Trace: with no current master or no view, nothing changes. An empty full phone hides the
     * button. A master with no phone, or a phone different from the entered one, shows it. The
     * same number hides it. INVISIBLE keeps the button's layout space.
     */
    public void updateContinueButton(){
        if (GlobalData.getInstance().getCurrentMaster()==null || getView() == null){
            return;
        }
        if (!TextUtils.isEmpty(phoneView.getFullPhone().fullPhone) &&
                (TextUtils.isEmpty(GlobalData.getInstance().getCurrentMaster().phone) ||
                        !GlobalData.getInstance().getCurrentMaster().phone.equals(phoneView.getFullPhone().fullPhone))) {
            getView().findViewById(R.id.btn_reg_continue).setVisibility(View.VISIBLE);
        } else getView().findViewById(R.id.btn_reg_continue).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the fragment pauses so that it does not stay open over the
        // next screen.
        phoneView.hideKeyboard();
        super.onPause();
    }
}
