/*
 * Listener that ignores attempts to pick an invalid date, so such taps do nothing.
 */
package app.calendarsync;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public final class IgnoreInvalidDateListener implements CalendarPickerView.OnInvalidDateSelectedListener {
    @Override
    public final void onInvalidDateSelected(Date date) {
    }
}
