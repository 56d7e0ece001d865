/*
 * Logs each date selection change and mirrors it onto the shared pager's indicator adapter. A
 * selected date is passed to select with a null second argument, and a deselection calls clear.
 */
package app.calendar;

import android.util.Log;


import com.shuhart.materialcalendarview.MaterialCalendarView;
import com.shuhart.materialcalendarview.CalendarDay;
import com.shuhart.materialcalendarview.OnDateSelectedListener;

public final class DateSelectedListener implements OnDateSelectedListener {
    public final CustomPager pager;

    @Override
    public final void a(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        StringBuilder sb = new StringBuilder();
        sb.append("onDateSelected(");
        sb.append(date);
        sb.append(", selected=");
        sb.append(selected);
        sb.append(')');
        Log.d("CustomPager", sb.toString());
        // The adapter is fetched on every call, so CustomPagerIndicator's view-building step must
        // have stored it before any selection arrives.
        PagerIndicatorAdapter adapter = CustomPager.getPagerIndicatorAdapter(this.pager);
        if (selected) {
            adapter.select(date, null);
        } else {
            adapter.clear();
        }
    }

    public DateSelectedListener(CustomPager pager) {
        this.pager = pager;
    }
}
