/*
 * Date picker dialog that hands the chosen day back to its parent fragment or activity through
 * DateChosenListener. Factory methods put the initial calendar and a past-only or future-only flag
 * into the arguments. onCreate reads the calendar and the past flag, onCreateDialog turns the
 * flags into the picker's max and min dates, and onDateSet writes the picked day into the calendar
 * and passes it on.
 */
package app.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import app.util2.AppUtils;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String EXTRA_CALENDAR = DatePickerFragment.class.getCanonicalName() + ".EXTRA_CALENDAR";
    public static final String EXTRA_ONLY_PAST_DATE = DatePickerFragment.class.getCanonicalName() + ".EXTRA_ONLY_PAST_DATE";
    public static final String EXTRA_ONLY_FUTURE_DATE = DatePickerFragment.class.getCanonicalName() + ".EXTRA_ONLY_FUTURE_DATE";

    public interface DateChosenListener {
        void onDateChosen(Calendar calendar);
    }

    public DateChosenListener mListener;

    public Calendar mCal;
    public boolean mOnlyPastDate;

    public DatePickerFragment() {
    }

    @Override public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A parent fragment that implements the listener wins; otherwise the activity is cast,
            // and a failed cast becomes a RuntimeException at attach time.
            mListener = (DateChosenListener) (getParentFragment() != null &&
                    getParentFragment() instanceof DateChosenListener ? getParentFragment() : getActivity());
        } catch (ClassCastException e) {
            throw new RuntimeException("Parent must implement "
                    + DateChosenListener.class.getSimpleName());
        }
    }

    public static DatePickerFragment newPastDateInstance(Calendar calendar) {
        final DatePickerFragment fragment = new DatePickerFragment();
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_CALENDAR, calendar);
        args.putBoolean(EXTRA_ONLY_PAST_DATE, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static DatePickerFragment newInstance(Calendar calendar, boolean onlyPastDate) {
        final DatePickerFragment fragment = new DatePickerFragment();
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_CALENDAR, calendar);
        args.putBoolean(EXTRA_ONLY_PAST_DATE, onlyPastDate);
        fragment.setArguments(args);
        return fragment;
    }

    public static DatePickerFragment newFutureDateInstance(Calendar calendar) {
        final DatePickerFragment fragment = new DatePickerFragment();
        final Bundle args = new Bundle();
        // The initial calendar is normalized with AppUtils.startOfDay; the past flag is left unset
        // and so reads as false.
        args.putSerializable(EXTRA_CALENDAR, AppUtils.startOfDay(calendar));
        args.putBoolean(EXTRA_ONLY_FUTURE_DATE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a calendar argument the past flag keeps its default of false; the future flag is
        // read from the arguments later, in onCreateDialog.
        if (getArguments() != null && getArguments().containsKey(EXTRA_CALENDAR)) {
            mCal = (Calendar) getArguments().getSerializable(EXTRA_CALENDAR);
            mOnlyPastDate = getArguments().getBoolean(EXTRA_ONLY_PAST_DATE);
        } else {
            // Use the current date as the default date in the picker
            mCal = Calendar.getInstance();
        }
    }

    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final int year = mCal.get(Calendar.YEAR);
        final int month = mCal.get(Calendar.MONTH);
        final int day = mCal.get(Calendar.DAY_OF_MONTH);

        // now ends up at the start of yesterday, so with the past flag set the latest selectable
        // day is yesterday and today cannot be picked.
        final Calendar now = AppUtils.startOfDay(Calendar.getInstance());
        now.add(Calendar.DAY_OF_YEAR, -1);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        if (mOnlyPastDate) {
            datePickerDialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        }

        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());
        Calendar c2 = AppUtils.startOfDay(current);

        // The future flag is checked by key presence, not by value, and it raises the minimum to
        // the start of today only when the picker's current minimum is earlier.
        if (getArguments() != null && getArguments().containsKey(EXTRA_ONLY_FUTURE_DATE)) {
            if (datePickerDialog.getDatePicker().getMinDate() < c2.getTimeInMillis()) {
                datePickerDialog.getDatePicker().setMinDate(c2.getTimeInMillis());
            }
        }

        return datePickerDialog;
    }

    @Override public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picked day replaces year, month and day in mCal, keeping its other fields, and that
        // same calendar object goes to the listener.
        mCal.set(Calendar.YEAR, year);
        mCal.set(Calendar.MONTH, month);
        mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        mListener.onDateChosen(mCal);
    }
}
