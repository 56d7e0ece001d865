/*
 * Save-button handler for the duration screen. It combines the two picker values into a duration
 * in hours, stores it on the host's Service, and returns the result.
 */
package service.edit;

import android.view.View;
import android.widget.NumberPicker;

public final class DurationSaveListener implements View.OnClickListener {
      public final ServiceDurationFragment fragment;
      public final NumberPicker hoursPicker;
      public final NumberPicker minutesPicker;

      public DurationSaveListener(
              ServiceDurationFragment fragment, NumberPicker hoursPicker,
              NumberPicker minutesPicker) {
            this.fragment = fragment;
            this.hoursPicker = hoursPicker;
            this.minutesPicker = minutesPicker;
      }

      @Override
      public final void onClick(View v) {
            float hours = hoursPicker.getValue();
            float minutes = minutesPicker.getValue();
            // each step of the minutes picker is a quarter of an hour
            float totalHours = minutes * 0.25F + hours;
            // A total of zero, meaning 0 hours and minute index 0, is ignored and the screen stays
            // open. With hours 1 and minute index 2, the stored value is 1 + 2 × 0.25 = 1.5.
            if (totalHours > 0.0F) {
                  fragment.getService().duration = totalHours;
                  fragment.returnResult();
            }
      }
}
