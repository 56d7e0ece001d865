/*
 * Dialog fragment for choosing a time within a bounded range, using an hour picker and a picker
 * over four quarter-hour positions, and reporting the choice to OnRangeTimeSetListener as float
 * hours. Times in the arguments count quarter-hours: newInstance stores them, onCreateDialog turns
 * them into picker positions, and currentTime turns them back into hours, from the arguments
 * before the dialog exists and from the pickers afterwards. A shared value-change listener keeps
 * the OK button enabled only while the picked time lies within time_min to time_max.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import app.util2.CountryCodes;
import app.util2.PhoneCodeMap;

import ru.dalvetix.R;

public class RangeTimePickerFragment extends DialogFragment {
    public RangeTimePickerFragment() {
    }

    public Button okButton;
    public RangeTimePickerFragment.OnRangeTimeSetListener listener;

    /**
     * Returns hours as a float; with no dialog the stored time is converted, e.g. 34 quarter-hours
     * gives 8.5, and with a dialog hour 8 and minute position 2 give 8.0 + 2 × 0.25 = 8.5.
     */
    public static float currentTime(RangeTimePickerFragment fragment) {
        float time;
        if (fragment.getDialog() == null) {
            time = (float)fragment.getArguments().getInt("time");
            PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
            time *= 0.25F;
        } else {
            int hours = ((NumberPicker)fragment.getDialog().findViewById(R.id.custom_time_picker_hours)).getValue();
            int minutes = ((NumberPicker)fragment.getDialog().findViewById(R.id.custom_time_picker_minutes)).getValue();
            PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
            time = (float)hours + minutes * 0.25F;
        }
        return time;
    }

    /**
     * All three values are in quarter-hours, e.g. 32 and 72 for an 8 to 18 hour range.
     */
    public static RangeTimePickerFragment newInstance(int timeMin, int timeMax, int time) {
        RangeTimePickerFragment fragment = new RangeTimePickerFragment();
        Bundle args = new Bundle();

        args.putInt("time", time);
        args.putInt("time_min", timeMin);
        args.putInt("time_max", timeMax);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_time_picker_dialog, null);

        final NumberPicker timePickerHours = (NumberPicker)view.findViewById(R.id.custom_time_picker_hours);
        int time = this.getArguments().getInt("time");
        int time_min = this.getArguments().getInt("time_min");
        int time_max = this.getArguments().getInt("time_max");

        // Bounds become whole hours by truncation: a time_max of 74 gives hour 18, so the pickers
        // can reach 18:45, which the OK check below rejects.
        timePickerHours.setMinValue(this.toPickerIndex(time_min));
        timePickerHours.setMaxValue(this.toPickerIndex(time_max));
        timePickerHours.setValue(this.toPickerIndex(time));

        final NumberPicker timePickerMinutes = (NumberPicker)view.findViewById(R.id.custom_time_picker_minutes);

        String[] minutes = new String[]{"00", "15", "30", "45"};
        timePickerMinutes.setMaxValue(3);
        timePickerMinutes.setMinValue(0);
        timePickerMinutes.setDisplayedValues(minutes);

        PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
        // For time 34 this is 8.5, so the minute picker starts at (8.5 - 8) / 0.25 = position 2,
        // labelled 30.
        float hoursValue = (float)time * 0.25F;

        // Fractional part of the hours, in quarter-hour steps
        timePickerMinutes.setValue((int)((hoursValue - (int)hoursValue) / 0.25F));

        builder.setTitle(R.string.new_session_time_picker_alert_title);
        builder.setView(view).setPositiveButton(17039370, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                // With no listener the choice is dropped but the dialog still closes.
                if (RangeTimePickerFragment.this.listener != null) {
                    RangeTimePickerFragment.this.listener.onSelected(RangeTimePickerFragment.currentTime(RangeTimePickerFragment.this));
                }
                dialog.dismiss();
            }
        });

        final android.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The OK button exists only once the dialog is shown, so the value-change listener
                // reads it from this field.
                RangeTimePickerFragment.this.okButton = dialog.getButton(-1);
            }
        });

        android.widget.NumberPicker.OnValueChangeListener valueListener = new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                float current = RangeTimePickerFragment.currentTime(RangeTimePickerFragment.this);
                PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
                // Converts back to quarter-hours, e.g. 18.75 gives 75, which exceeds a time_max of
                // 72 and disables OK.
                int time = (int)(current / 0.25F);
                if (time >= RangeTimePickerFragment.this.getArguments().getInt("time_min")) {
                    if (time <= RangeTimePickerFragment.this.getArguments().getInt("time_max")) {
                        RangeTimePickerFragment.this.okButton.setEnabled(true);
                        return;
                    }
                }
                RangeTimePickerFragment.this.okButton.setEnabled(false);
            }
        };
        timePickerHours.setOnValueChangedListener(valueListener);
        timePickerMinutes.setOnValueChangedListener(valueListener);

        return dialog;
    }

    /**
     * Whole hours for a quarter-hour count, truncated: 35 gives 8.
     */
    public final int toPickerIndex(int time) {
        PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
        return (int)((float)time * 0.25F);
    }

    public interface OnRangeTimeSetListener {
        void onSelected(float time);
    }
}
