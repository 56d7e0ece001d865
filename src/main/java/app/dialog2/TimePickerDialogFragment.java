/*
 * Dialog fragment that preloads an hour picker (0 to 8) and a quarter-hour minute picker from an
 * "H:MM" argument string and, on OK, reports the picked time to OnTimeSetListener as float hours.
 * The string is read only while building the dialog; the result comes from the pickers' values
 * when OK is pressed.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import app.util2.CountryCodes;
import app.util2.PhoneCodeMap;

import ru.dalvetix.R;

public class TimePickerDialogFragment extends DialogFragment {
    public TimePickerDialogFragment() {
    }

    public TimePickerDialogFragment.OnTimeSetListener listener;

    public static TimePickerDialogFragment newInstance(String time) {
        TimePickerDialogFragment fragment = new TimePickerDialogFragment();
        Bundle args = new Bundle();

        args.putString("time", time);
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
        timePickerHours.setMinValue(0);
        // Hours above 8 cannot be picked.
        timePickerHours.setMaxValue(8);

        String timeString = this.getArguments().getString("time");
        // A null or empty string starts both pickers at 0; otherwise the text before the first
        // colon must be an integer, e.g. "2:30" gives hour 2.
        if (timeString != null && !timeString.isEmpty()) {
            timePickerHours.setValue(Integer.parseInt(timeString.split(":")[0]));
        } else {
            timePickerHours.setValue(0);
        }

        final NumberPicker timePickerMinutes = (NumberPicker)view.findViewById(R.id.custom_time_picker_minutes);
        String[] minutes = new String[]{"0", "15", "30", "45"};

        timePickerMinutes.setMaxValue(3);
        timePickerMinutes.setMinValue(0);
        timePickerMinutes.setDisplayedValues(minutes);

        timeString = this.getArguments().getString("time");
        int minute = 0;
        if (timeString != null && !timeString.isEmpty()) {
            // A non-empty string needs a part after the colon.
            String minuteString = timeString.split(":")[1];

            // An unparsable minute part leaves minute at 0.
            try {
                minute = Integer.parseInt(minuteString);
            } catch (Exception e) {
            }

            // Integer division picks the quarter position and drops the rest: 30 gives 2, and 20
            // gives 1 (the 15 label).
            minute /= 15;
        }

        timePickerMinutes.setValue(minute);

        builder.setTitle(R.string.new_session_time_picker_alert_title);
        builder.setView(view).setPositiveButton(17039370, new android.content.DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                int hours = timePickerHours.getValue();
                int minutes = timePickerMinutes.getValue();

                PhoneCodeMap phoneCodes = CountryCodes.phoneCodes;
                // The minute position counts quarter-hours, e.g. hour 2 and position 2 give 2.5.
                float resultTime = (float)hours + (float)minutes * 0.25F;
                // With no listener the time is dropped but the dialog still closes.
                if (TimePickerDialogFragment.this.listener != null) {
                    TimePickerDialogFragment.this.listener.onSelected(resultTime);
                }

                dialog.dismiss();
            }
        });
        return builder.create();
    }

    public interface OnTimeSetListener {
        void onSelected(float time);
    }
}
