/*
 * Marks each loaded day-off date on the calendar picker, calling highlightDates with one date at a
 * time.
 */
package app.calendar2;

import android.app.Activity;

import app.util2.DateKey;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Collections;

import ru.dalvetix.model.Dayoffs;

public class DayoffsCallback extends DayOffsLoader<Dayoffs> {
    public DayoffsCallback(Activity activity, CalendarPickerView calendarPickerView) {
        super(activity, calendarPickerView);
    }

    @Override
    public void onDayOffsLoaded(Dayoffs t) {
        for (int i = 0; i < t.dayoffs.size(); i++) {
            this.calendarView.highlightDates(Collections.singletonList(new DateKey(t.dayoffs.get(i)).toDate()));
        }
    }
}
