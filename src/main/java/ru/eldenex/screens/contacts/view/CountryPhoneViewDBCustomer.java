package ru.eldenex.screens.contacts.view;

import android.content.Context;
import android.util.AttributeSet;

import registration.schedule.DayClickListener;
import ru.dalvetix.R;
import ru.dalvetix.view.CountryPhoneView;
import ru.eldenex.screens.profile.view.EditTextDrawableClickable;

/**
 * Phone field with the country code, styled for the client card and the client edit screen. Its
 * input has a clear drawable, so the screens reach it through getPhoneView.
 */
public class CountryPhoneViewDBCustomer extends CountryPhoneView {
    public static final int NO_FLAGS = 0;

    public CountryPhoneViewDBCustomer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.view_country_phone_db_customer;
    }

    /**
     * From now on the country code and the flag open the slide-up country list over the given
     * container instead of the dialog.
     */
    public final void setDialogRootContainerId(int containerId) {
        DayClickListener picker = new DayClickListener(this, containerId, 1);
        codeView.setOnClickListener(picker);
        flagView.setOnClickListener(picker);
    }

    public final EditTextDrawableClickable getPhoneView() {
        return (EditTextDrawableClickable) phoneInput;
    }
}
