/*
 * Date filter for the calendar picker that accepts every date, so no day is ever blocked from
 * selection.
 */
package app.calendarsync;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public final class AllDatesSelectableFilter implements CalendarPickerView.DateSelectableFilter {
    @Override
    public final boolean isDateSelectable(Date date) {
        return true;
    }
}
