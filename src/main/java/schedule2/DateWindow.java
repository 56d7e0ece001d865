/*
 * Builds three consecutive dates, the day before, the given day and the day after, starting from
 * AppUtils.truncateToDay.
 */
package schedule2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.util2.AppUtils;

/**
 * A container for window of dates.
 */
public final class DateWindow {
    public ArrayList<Date> dates = new ArrayList<>();


    public DateWindow(Date centerDate) {
        final Calendar c = Calendar.getInstance();
        c.setTime(centerDate);
        Calendar day = AppUtils.truncateToDay(c);
        // Stepping back one day first puts the given day in the middle entry.
        day.add(Calendar.DAY_OF_YEAR, -1);
        for(int i=0; i<3; i++){
            dates.add(day.getTime());
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
    }
}
