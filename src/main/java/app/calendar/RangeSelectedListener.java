package app.calendar;

import android.util.Log;

import b3.a_2;
import b3.k_2;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import java.util.List;

import s4.i_2;

public final class RangeSelectedListener implements k_2 {
    public final CustomPager pager;

    @Override
    public final void a(MaterialCalendarView widget, List<a_2> dates) {
        StringBuilder sb = new StringBuilder();
        sb.append("onRangeSelected(");
        // An empty range logs and forwards null as its first date.
        sb.append(dates.isEmpty() ? null : dates.get(0));
        sb.append(", ");
        sb.append(i_2.Q(dates));
        sb.append(')');
        Log.d("CustomPager", sb.toString());
        // Passes the same two values that were just logged. The adapter exists once
        // CustomPagerIndicator.c has run, before this listener is registered.
        CustomPager.getPagerIndicatorAdapter(this.pager).select(dates.isEmpty() ? null : dates.get(0), i_2.Q(dates));
    }

    public RangeSelectedListener(CustomPager pager) {
        this.pager = pager;
    }
}
