/*
 * Waits for the calendar to scroll until the start date lies within the visible months, then asks
 * the fragment to build its adapters and, on the next main-thread pass, recompute day states.
 * setupCalendarAdapters replaces the picker's scroll listener, so this check stops running once it
 * succeeds.
 */
package app.screens;

import android.widget.AbsListView;

import java.util.Calendar;
import java.util.Date;

import com.squareup.timessquare.MonthDescriptor;

public class MonthScrollListener implements AbsListView.OnScrollListener {
    public final Date startDate;
    public final CalendarFragment3 fragment;

    public MonthScrollListener(CalendarFragment3 fragment, Date today) {
        this.fragment = fragment;
        this.startDate = today;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int countVisible, int totalItemCount) {
        // With nothing visible, the listener does nothing.
        if (countVisible > 0) {
            MonthDescriptor firstDay = (MonthDescriptor) fragment.calendarView.getItemAtPosition(firstVisibleItem);
            MonthDescriptor lastDay = (MonthDescriptor) fragment.calendarView.getItemAtPosition(firstVisibleItem + countVisible - 1);

            Date firstDate = firstDay.date;
            Calendar cal = Calendar.getInstance();
            cal.setTime(firstDate);

            // Start of the first visible month, e.g. 1 March 00:00:00.000 for any March date.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            Date firstDayOfMonth = cal.getTime();

            cal.add(Calendar.MONTH, 1);
            cal.add(Calendar.DAY_OF_MONTH, -1);

            Date lastDayOfMonth = cal.getTime();

            Date lastDate = lastDay.date;
            Calendar lastCal = Calendar.getInstance();
            lastCal.setTime(lastDate);

            lastCal.set(Calendar.DAY_OF_MONTH, 1);
            lastCal.set(Calendar.HOUR_OF_DAY, 0);
            lastCal.set(Calendar.MINUTE, 0);
            lastCal.set(Calendar.SECOND, 0);
            lastCal.set(Calendar.MILLISECOND, 0);
            lastCal.getTime();

            lastCal.add(Calendar.MONTH, 1);
            // One month later minus one millisecond: a last visible month of March gives 1 April
            // 00:00 less 1 ms, that is 31 March 23:59:59.999.
            lastCal.add(Calendar.MILLISECOND, -1);

            // This bound is the last millisecond of that last day, so any time that same day
            // falls inside it.
            Date lastVisibleDayOfMonth = lastCal.getTime();

            // once the start date falls into the visible months, set up the adapters
            if (startDate.getTime() - firstDayOfMonth.getTime() >= 0 &&
                    lastVisibleDayOfMonth.getTime() - startDate.getTime() >= 0) {
                // The start date must lie between the first visible month's start and the last
                // visible month's end, both ends inclusive; e.g. start 10 March with February to
                // March visible passes.
                fragment.setupCalendarAdapters();

                fragment.calendarView.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.updateDayStates();
                    }
                });
            }
        }
    }
}
