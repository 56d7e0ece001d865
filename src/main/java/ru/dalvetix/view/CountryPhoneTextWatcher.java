/*
 * Text watcher that notifies a CountryPhoneView's phone-changed listener, if one is set, each time
 * an edit to the text is complete. The listener gets no arguments, so it must read the phone
 * number from the view itself.
 */
package ru.dalvetix.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class CountryPhoneTextWatcher implements TextWatcher {
    public final CountryPhoneView countryPhoneView;

    public CountryPhoneTextWatcher(CountryPhoneView countryPhoneView) {
        this.countryPhoneView = countryPhoneView;
    }

    /**
     * Nothing happens before or during an edit; only afterTextChanged reacts.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        CountryPhoneView countryPhoneView = this.countryPhoneView;
        CountryPhoneView.PhoneChangedListener phoneChangedListener = countryPhoneView.phoneChangedListener;
        // Edits made while no listener is set are ignored, and the listener is read at each edit,
        // so one set later still takes effect.
        if (phoneChangedListener != null) {
            countryPhoneView.getFullPhone();
            phoneChangedListener.onPhoneChanged();
        }
    }
}
