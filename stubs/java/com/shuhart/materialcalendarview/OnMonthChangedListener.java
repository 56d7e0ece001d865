// Stand-in for the shuhart material-calendarview library (not served by Maven Central): only the members this app calls.
package com.shuhart.materialcalendarview;

/** Called when another month is shown; date is its first day. */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
