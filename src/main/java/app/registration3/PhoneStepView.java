/*
 * Lays out the phone entry of the registration page from fragment_registration_2. It hides the
 * call button and tightens the gap between the country flag and the number field.
 */
package app.registration3;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import registration.fragment.BaseRegistrationDelegate;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.screens.registration.view.RegistrationCountryPhoneView;

public final class PhoneStepView extends BaseRegistrationDelegate {
    public PhoneStepView(Fragment fragment, ViewGroup container) {
        super(fragment, container);

        RegistrationCountryPhoneView phoneView = view.findViewById(R.id.country_phone);
        // At a density of 2, 8 dp becomes 16 px, so the flag's left margin and the input's left
        // padding each get 8 px.
        int padding = AppUtils.dpToPx(8.0F, phoneView.getContext());
        phoneView.findViewById(R.id.call_button).setVisibility(View.GONE);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) phoneView.flagView.getLayoutParams();
        lParams.setMargins(padding / 2, 0, 0, 0);
        phoneView.phoneInput.setPadding(padding / 2, 0, 0, 0);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_registration_2;
    }
}
