package app.calendar2;

import app.screens.CalendarFragment3.DateSelectionWrapper;
import app.util2.DateKey;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

public final class CalendarDateListener extends com.squareup.timessquare.CalendarPickerView.c {

    public final DayAdapter dayAdapter;

    public CalendarDateListener(DayAdapter dayAdapter, CalendarPickerView caller) {
        // The base type is an inner class of CalendarPickerView, so it needs that enclosing
        // instance.
        caller.super();
        this.dayAdapter = dayAdapter;
    }

    @Override
    public final void a(Date date) {
        // Disabled dates skip the inherited handling; the callback is assumed to be a
        // DateSelectionWrapper.
        if (dayAdapter.disabledDates.contains(new DateKey(date))) {
            DayAdapter.DateSelectionListener callback = dayAdapter.selectionListener;
            if (callback != null) {
                ((DateSelectionWrapper) callback).listener.onDateSelected(date);
            }
        } else {
            super.a(date);
        }
    }

}
