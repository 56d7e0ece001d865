/*
 * Runnable that, when run, hands the full phone number from a CountryPhoneView to
 * AppUtils.callPhone, using the stored context as the Activity.
 */
package ru.dalvetix.view;

import android.app.Activity;
import android.content.Context;

import app.util2.AppUtils;

public final class CopyPhoneTask implements Runnable {
    public final Context context;
    public final CountryPhoneView phoneView;

    public CopyPhoneTask(CountryPhoneView countryPhoneView, Context context) {
        this.phoneView = countryPhoneView;
        this.context = context;
    }

    @Override
    public final void run() {
        // The context must be an Activity, or this cast throws ClassCastException.
        AppUtils.callPhone((Activity) this.context, this.phoneView.getFullPhone().fullPhone);
    }
}
