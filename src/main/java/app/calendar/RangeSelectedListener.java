/*
 * Logs each range selection and passes two values to the shared pager's indicator adapter's select
 * method. These are the list's first date and whatever i_2.Q returns for the same list.
 */
package app.calendar;

import android.util.Log;


import com.shuhart.materialcalendarview.MaterialCalendarView;

import java.util.List;

import s4.i_2;
import com.shuhart.materialcalendarview.CalendarDay;
import com.shuhart.materialcalendarview.OnRangeSelectedListener;

public final class RangeSelectedListener implements OnRangeSelectedListener {
    public final CustomPager pager;

    @Override
    public final void a(MaterialCalendarView widget, List<CalendarDay> dates) {
        StringBuilder sb = new StringBuilder();
        sb.append("onRangeSelected(");
        // An empty list gives null as the start instead of throwing on get(0).
        sb.append(dates.isEmpty() ? null : dates.get(0));
        sb.append(", ");
        sb.append(i_2.Q(dates));
        sb.append(')');
        Log.d("CustomPager", sb.toString());
        // The same empty-list guard applies here. i_2.Q is called again rather than reusing the
        // value from the log line.
        CustomPager.getPagerIndicatorAdapter(this.pager).select(dates.isEmpty() ? null : dates.get(0), i_2.Q(dates));
    }

    public RangeSelectedListener(CustomPager pager) {
        this.pager = pager;
    }
}
