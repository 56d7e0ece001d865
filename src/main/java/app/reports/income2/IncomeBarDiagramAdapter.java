/*
 * Feeds a PeriodSeries into the bar diagram. The totals map's keys become the bar dates, its
 * values converted by ReportFunction.decimalToInt become bar heights, and formatDate builds each
 * label. Grouping 1 labels a single day; other groupings label a start - end range.
 */
package app.reports.income2;

import java.util.Calendar;
import java.util.Date;

import app.reports.series.PeriodSeries;
import app.salon.flows.ReportFunction;
import app.util2.AppUtils;

import ru.eldenex.screens.reports.diagrams.bar.BarDiagramView;

public final class IncomeBarDiagramAdapter extends BarDiagramView.DataAdapter<Date> {
    public final PeriodSeries periodData;

    @Override
    public Iterable<Date> getItems() {
        return periodData.totals.keySet();
    }

    @Override
    public int getCount() {
        return periodData.totals.size();
    }

    @Override
    public Iterable<Integer> getValues() {
        // Dates and values both come from the same totals map, so bar i's date and height stay
        // paired in the map's order.
        return AppUtils.map(periodData.totals.values(), ReportFunction.decimalToInt);
    }

    @Override
    public String formatDate(Date date) {
        if (periodData.grouping == 1)
            return AppUtils.formatDay(date);

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        // The week end is the default, so any grouping other than 1 or 3 gets a weekly range.
        Calendar dateEnd = AppUtils.getWeekEnd(dateCalendar);
        if (periodData.grouping == 2)
            dateEnd = AppUtils.getWeekEnd(dateCalendar);
        if (periodData.grouping == 3) {
            // Last day of the month range
            dateEnd = AppUtils.getMonthStart(dateCalendar);
            dateEnd.add(Calendar.DAY_OF_YEAR, 1);
            dateEnd.add(Calendar.MONTH, 1);
            dateEnd.add(Calendar.DAY_OF_YEAR, -1);
        }

        // The start is the bar's own date; only the end depends on the grouping.
        return AppUtils.formatDate(date) + " - " + AppUtils.formatDate(dateEnd.getTime());
    }

    public IncomeBarDiagramAdapter(PeriodSeries periodData) {
        this.periodData = periodData;
    }
}
