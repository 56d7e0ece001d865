/*
 * One click listener class whose behaviour depends on actionId, with target and value meaning
 * different things in each case. For 0, target is a schedule DayRow and value is a day id, and the
 * click opens WeekScheduleDialog for that day. For any other id, target is a country phone view
 * and value is a container view id, and the click adds a CountryPickerDialog into that container.
 */
package registration.schedule;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.calendarsync.MultiActionListener;
import app.dispatch.BaseOnboardingActivity;
import app.schedule.dialogs.WeekScheduleDialog;

import java.util.Objects;

import ru.dalvetix.R;
import ru.eldenex.screens.contacts.view.CountryPhoneViewDBCustomer;
import ru.eldenex.screens.contacts.view.CountryPickerDialog;
import androidx.fragment.app.FragmentTransaction;

public final class DayClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object target;
    public final int value;

    public DayClickListener(Object target, int value, int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            // bindWeekDays builds this case with the java.util.Calendar day value, so the Monday
            // row passes 2 and the Sunday row passes 1 under the week-day index key.
            case 0: {
                WeekScheduleView.DayRow dayRow = (WeekScheduleView.DayRow) this.target;
                int i = this.value;
                Fragment fragment = dayRow.owner.fragment;
                Bundle bundle = new Bundle();
                bundle.putInt("RegScheduleDialog.ARG_WEEK_DAY_INDEX", i);
                WeekScheduleDialog weekScheduleDialog = new WeekScheduleDialog();
                weekScheduleDialog.setArguments(bundle);
                // Shows the dialog into R.id.top_parent_view using the activity's support
                // FragmentManager. The fragment must be attached, because a null getActivity()
                // makes this line throw.
                weekScheduleDialog.show(R.id.top_parent_view, dayRow.owner.fragment.getActivity().getSupportFragmentManager());
                return;
            }
            default: {
                CountryPhoneViewDBCustomer countryPhoneViewDBCustomer = (CountryPhoneViewDBCustomer) this.target;
                int containerId = this.value;
                int i3 = CountryPhoneViewDBCustomer.NO_FLAGS;
                Objects.requireNonNull(countryPhoneViewDBCustomer);
                CountryPickerDialog countryPickerDialog = new CountryPickerDialog();
                // The picker starts on the view's current country code. Its listener is a
                // MultiActionListener built on the same view.
                countryPickerDialog.countryLetterCode = countryPhoneViewDBCustomer.getCountryLetterCode();
                countryPickerDialog.listener = new MultiActionListener(countryPhoneViewDBCustomer, 11);
                // The view's context must be a BaseOnboardingActivity, or the cast throws
                // ClassCastException. The same manager is also stored on the dialog.
                FragmentManager fragmentManager = countryPickerDialog.fragmentManager = ((BaseOnboardingActivity) countryPhoneViewDBCustomer.getContext()).getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Adding the transaction to the back stack under "SlideUp" lets Back remove the
                // picker again. Using add rather than replace keeps whatever the container already
                // holds beneath the picker.
                transaction.addToBackStack("SlideUp");
                transaction.add(containerId, countryPickerDialog, null);
                transaction.commit();
                return;
            }
        }
    }
}
