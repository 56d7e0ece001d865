/*
 * Shows a service's fractional duration as whole hours from 0 to 8 and quarter-hour minutes on two
 * NumberPickers, and hands both pickers to the save listener.
 */
package registration.service.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import app.callbacks.MultiActionClickListener;

import ru.dalvetix.R;

public class ServiceDurationFragment extends ServiceEditBaseFragment {
    public static final int DEFAULT = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NumberPicker pickerHour = (NumberPicker) view.findViewById(R.id.custom_time_picker_hours);
        String[] displayedValuesHour = new String[9];
        for (int hour = 0; hour < 9; hour++) {
            displayedValuesHour[hour] = getString(R.string.hour_template, Integer.valueOf(hour));
        }
        pickerHour.setMinValue(0);
        pickerHour.setMaxValue(8);
        pickerHour.setDisplayedValues(displayedValuesHour);
        // The whole part of duration selects the hour entry; for 2.9 the hour picker shows 2.
        pickerHour.setValue((int) Math.floor(this.service.duration));
        NumberPicker pickerMinutes = (NumberPicker) view.findViewById(R.id.custom_time_picker_minutes);
        String[] displayedValuesMinutes = {
                getString(R.string.minutes_template, 0),
                getString(R.string.minutes_template, 15),
                getString(R.string.minutes_template, 30),
                getString(R.string.minutes_template, 45)};
        pickerMinutes.setMaxValue(3);
        pickerMinutes.setMinValue(0);
        pickerMinutes.setDisplayedValues(displayedValuesMinutes);
        // The part after whole hours is rounded to the nearest quarter and capped at index 3. For
        // 1.5, 0.5 / 0.25 = 2 gives 30 minutes. For 2.9, about 3.6 rounds to 4 and is capped to 3,
        // giving 45 minutes.
        float fraction = this.service.duration - ((float) ((int) Math.floor((double) this.service.duration)));
        // each minutes entry stands for a quarter of an hour
        pickerMinutes.setValue(Math.min(3, Math.round(fraction / 0.25f)));
        view.findViewById(R.id.save).setOnClickListener(new MultiActionClickListener(this, pickerHour, pickerMinutes, 2));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_reg_edit_service_duration;
    }
}
