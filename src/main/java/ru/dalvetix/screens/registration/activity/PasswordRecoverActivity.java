/*
 * Asks for a phone number with a country picker and requests a password reset for it. onCreate
 * pre-fills the number last saved by the app, split into country and local part, or an empty
 * number for Russia. It also clears the repository's session data. The recover button sends the
 * full number together with PasswordRecoverCallback.
 */
package ru.dalvetix.screens.registration.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;


import java.util.Objects;

import app.analytics.Analytics;
import app.api.callbacks.SalonRepository;
import app.util2.AppUtils;

import androidx.core.util.Pair;

import ru.dalvetix.R;
import ru.dalvetix.screens.BaseScreenActivity;
import ru.dalvetix.view.CountryPhoneView;
import ru.dalvetix.view.TransparentButton;
import app.filter.PasswordRecoverCallback;

public class PasswordRecoverActivity extends BaseScreenActivity {

    public CountryPhoneView phoneView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getString(R.string.recover_title));
        setContentView(R.layout.fragment_recover);

        phoneView = (CountryPhoneView) findViewById(R.id.country_phone_view);
        TransparentButton recoverButton = (TransparentButton) findViewById(R.id.recover_button_recover);
        recoverButton.setOnClickListener(v -> {
            // Nothing is sent without a number; PasswordRecoverCallback confirms and closes the screen.
            if (TextUtils.isEmpty(phoneView.getFullPhone().fullPhone)) {
                AppUtils.showToast(this, R.string.registration_toast_text_empty);
            } else {
                SalonRepository.getInstance().recoverPassword(phoneView.getFullPhone().fullPhone, new PasswordRecoverCallback(this));
            }
        });

        String lastPhone = AppUtils.getSavedPhone(this);
        if (!TextUtils.isEmpty(lastPhone)) {
            // The pair's first value is used as the country letter code and its second as the
            // local number.
            Pair info = AppUtils.getCountryInfo(this, lastPhone, null);
            phoneView.setPhoneNumber((String) info.second, (String) info.first);
            phoneView.setCountryLetterCode((String) info.first);
        } else {
            // With no saved phone the picker starts on Russia with an empty number.
            phoneView.setPhoneNumber("", "RU");
            phoneView.setCountryLetterCode("RU");
        }

        Objects.requireNonNull(Analytics.instance);
        SalonRepository.getInstance().clearSessionData();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
        }

        // Every menu item is reported as handled, even those not matched above.
        return true;
    }

    @Override
    public final void onPause() {
        // The keyboard is hidden before pausing so it does not remain open over the next screen.
        phoneView.hideKeyboard();
        super.onPause();
    }
}
