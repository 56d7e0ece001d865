package app.screens;

import ru.dalvetix.view.HorizontalWeekPicker;

/**
 * Long press on a day of the week picker: the week screen's day menu (days off, schedule of the
 * day, open times) for that day.
 */
public final class DayActionScreen implements HorizontalWeekPicker.OnDayLongClickListener {
    public final WeekCalendarFragment owner;

    public DayActionScreen(WeekCalendarFragment owner) {
        this.owner = owner;
    }
}
