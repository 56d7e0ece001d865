/*
 * Screen for editing a service's duration with two pickers, whole hours from 0 to 8 and minutes in
 * quarter-hour steps. The pickers start from the service's current duration. DurationSaveListener
 * turns the two values back into hours and stores them.
 */
package service.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import ru.dalvetix.R;

public class ServiceDurationFragment extends BaseServiceFragment {

      public static final int REQUEST_CODE = 0;

      @Override
      public final int getLayoutResId() {
            return R.layout.fragment_reg_edit_service_duration;
      }

      @Override
      public final void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);


            NumberPicker hours = (NumberPicker) view.findViewById(R.id.custom_time_picker_hours);

            // Labels are indexed by picker value, so value i shows hour_template formatted with i.
            String[] hoursDisplayed = new String[9];
            for (int i = 0; i < 9; i++) {
                  hoursDisplayed[i] = getString(R.string.hour_template, i);
            }
            hours.setMinValue(0);
            hours.setMaxValue(8);
            hours.setDisplayedValues(hoursDisplayed);
            // The whole-hour part is the floor, so a duration of 2.75 starts the hour picker at 2.
            hours.setValue((int) Math.floor(getService().duration));

            NumberPicker minutes = view.findViewById(R.id.custom_time_picker_minutes);

            // Index k stands for 15 × k minutes, which matches the 0.25-hour step that
            // DurationSaveListener multiplies by.
            String[] minutesDisplayed = new String[4];
            minutesDisplayed[0] = getString(R.string.minutes_template, 0);
            minutesDisplayed[1] = getString(R.string.minutes_template, 15);
            minutesDisplayed[2] = getString(R.string.minutes_template, 30);
            minutesDisplayed[3] = getString(R.string.minutes_template, 45);
            minutes.setMaxValue(3);
            minutes.setMinValue(0);
            minutes.setDisplayedValues(minutesDisplayed);
            // For a duration of 2.75 the fraction is 0.75, and 0.75 / 0.25 gives index 3, the
            // 45-minute entry. A duration of 1.1 gives 0.4, which rounds to index 0.
            float minutesValue = getService().duration - (int) Math.floor(getService().duration);

            // the fractional hour is shown in quarter-hour steps
            minutes.setValue(Math.round(minutesValue / 0.25F));

            // The listener reads the pickers only when save is clicked, so the last values the
            // user chose are the ones saved.
            view.findViewById(R.id.save).setOnClickListener(
                    new DurationSaveListener(this, hours, minutes));
      }
}
