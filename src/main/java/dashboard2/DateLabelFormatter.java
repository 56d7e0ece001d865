/*
 * Adapts a PeriodSeries to a BarDiagramView: the keys of its totals map are the bar items, their
 * mapped values the bar values, and each item date is labelled according to the series' grouping.
 */
package dashboard2;

import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

import app.reports.series.PeriodSeries;

import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;

import services.callbacks.SpecializationsFunctions;

public final class DateLabelFormatter extends BarDiagramView.DataAdapter<Date> {
    public final PeriodSeries period;

    public DateLabelFormatter(PeriodSeries counts) {
        super();
        this.period = counts;
    }

    @Override
    public final String formatDate(Date date) {
        // Grouping 1 shows a single day; every other grouping shows a range from the item date to
        // an end date.
        if (this.period.grouping == 1) {
            return AppUtils.formatDay(date);
        }
        Calendar itemCalendar = Calendar.getInstance();
        itemCalendar.setTime(date);
        // Type 2 and any type other than 1 or 3 end the range on the Sunday of the item's week.
        Calendar weekEnd = AppUtils.getWeekEnd(itemCalendar);
        Calendar calendar;
        if (this.period.grouping == 2) {
            weekEnd = AppUtils.getWeekEnd(itemCalendar);
        } else if (this.period.grouping == 3) {
            // Month +1, day -1: starting from 1 March, this ends on 31 March.
            calendar = AppUtils.startOfMonth(itemCalendar);
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            weekEnd = calendar;

        }
        return AppUtils.formatDate(date) + " - " +
                AppUtils.formatDate(weekEnd.getTime());
    }

    @Override
    public final Iterable<Date> getItems() {
        // Items and values both come from the same totals map, so they pair up by its iteration
        // order and getCount equals their size.
        return this.period.totals.keySet();
    }

    @Override
    public final int getCount() {
        return this.period.totals.size();
    }

    @Override
    public final Iterable<Integer> getValues() {
        // Each total is turned into an Integer through SpecializationsFunctions.MASTER_KEY.
        return AppUtils.map(this.period.totals.values(), SpecializationsFunctions.MASTER_KEY);
    }
}
