/*
 * Intercepts taps on the calendar picker so that dates in the day adapter's disabled set go to the
 * selection listener instead of the picker's own selection.
 */
package app.calendar2;

import app.screens.CalendarFragment3.DateSelectionWrapper;
import app.util2.DateKey;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public final class CalendarDateListener implements CalendarPickerView.CellClickInterceptor {

    public final DayAdapter dayAdapter;

    public CalendarDateListener(DayAdapter dayAdapter, CalendarPickerView caller) {
        this.dayAdapter = dayAdapter;
    }

    @Override
    public final boolean onCellClicked(Date date) {
        if (dayAdapter.disabledDates.contains(new DateKey(date))) {
            DayAdapter.DateSelectionListener callback = dayAdapter.selectionListener;
            if (callback != null) {
                ((DateSelectionWrapper) callback).listener.onDateSelected(date);
            }
            // Returning true consumes the tap; false lets the picker select the date normally.
            return true;
        }
        return false;
    }

}
