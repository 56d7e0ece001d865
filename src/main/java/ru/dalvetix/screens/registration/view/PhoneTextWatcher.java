/*
 * Tells the registration phone view's listener after each edit of the phone text; the two earlier
 * callbacks do nothing.
 */
package ru.dalvetix.screens.registration.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class PhoneTextWatcher implements TextWatcher {

    public final RegistrationCountryPhoneView view;

    public PhoneTextWatcher(RegistrationCountryPhoneView view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        RegistrationCountryPhoneView.PhoneChangedListener listener = view.phoneChangedListener;
        // When the view has no listener, edits pass with no notice; otherwise getFullPhone runs
        // before the listener is told.
        if (listener != null) {
            view.getFullPhone();
            listener.onPhoneChanged();
        }
    }
}
