package app.calendar;

import android.util.Log;

import b3.a_2;
import b3.i_2;

import com.shuhart.materialcalendarview.MaterialCalendarView;

public final class DateSelectedListener implements i_2 {
    public final CustomPager pager;

    @Override
    public final void a(MaterialCalendarView widget, a_2 date, boolean selected) {
        StringBuilder sb = new StringBuilder();
        sb.append("onDateSelected(");
        sb.append(date);
        sb.append(", selected=");
        sb.append(selected);
        sb.append(')');
        Log.d("CustomPager", sb.toString());
        PagerIndicatorAdapter adapter = CustomPager.getPagerIndicatorAdapter(this.pager);
        // A selected date becomes a range with no second end. A deselected date clears the whole
        // selection, not just that date.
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
