package app.reports.series;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import app.util2.AppUtils;

/**
 * Money summed into buckets of a period: one bucket a day (grouping 1), a week named by its Monday
 * (grouping 2) or a month named by its 1st (grouping 3), as DateRange.getSpanKind gives them.
 * The buckets keep date order; a bucket exists once money was added to it.
 */
public final class PeriodSeries {
    public final int grouping;
    public final TreeMap<Date, BigDecimal> totals = new TreeMap<>();

    public PeriodSeries(int grouping) {
        this.grouping = grouping;
    }

    public void add(Date date, BigDecimal amount) {
        Date bucket = bucketOf(date);
        BigDecimal total = totals.get(bucket);
        totals.put(bucket, total == null ? amount : total.add(amount));
    }

    public Date bucketOf(Date date) {
        Calendar calendar = AppUtils.toCalendar(date);
        switch (grouping) {
            case 2:
                return AppUtils.startOfWeek(calendar).getTime();
            case 3:
                return AppUtils.startOfMonth(calendar).getTime();
            default:
                return AppUtils.startOfDay(calendar).getTime();
        }
    }
}
