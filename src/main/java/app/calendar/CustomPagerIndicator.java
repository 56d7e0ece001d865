/*
 * Supplies a page indicator for a MaterialCalendarView, backed by a CustomPager that cannot be
 * swiped. The view-building method wraps the calendar's pager adapter in a PagerIndicatorAdapter
 * and stores it on the pager. It then registers range and date listeners that share that pager,
 * and returns the pager inside a PagerContainer. Later calls map CalendarDay values to page
 * indices through that stored adapter, so they need the view-building method to have run first.
 */
package app.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import b3.c;

import com.shuhart.materialcalendarview.MaterialCalendarView;

import com.shuhart.materialcalendarview.CalendarDay;
import com.shuhart.materialcalendarview.CalendarPager;
import com.shuhart.materialcalendarview.indicator.PagerIndicator;
import com.shuhart.materialcalendarview.format.TitleFormatter;

public final class CustomPagerIndicator implements PagerIndicator {
    public final CustomPager pager;

    @Override
    public final View c(MaterialCalendarView mcv, CalendarPager pager, c<?> calendarPagerAdapter) {
        CustomPager customPager = this.pager;
        // setAdapter and the field receive the same instance. The listeners and the positioning
        // methods read the field, so it must be set here before any of them run.
        customPager.setAdapter(customPager.pagerIndicatorAdapter = new PagerIndicatorAdapter(calendarPagerAdapter));
        RangeSelectedListener rangeListener = new RangeSelectedListener(customPager);
        mcv.k.add(rangeListener);
        DateSelectedListener dateListener = new DateSelectedListener(customPager);
        mcv.i.add(dateListener);
        // Up to nine pages on each side of the current one are kept alive rather than recreated.
        customPager.setOffscreenPageLimit(9);
        Context context = customPager.getContext();
        Resources resources = context.getResources();
        // 16dp between pages
        customPager.setPageMargin((int) TypedValue.applyDimension(1, 16, resources.getDisplayMetrics()));
        // Here pager is the CalendarPager argument, not this.pager; only its context is used.
        Context context2 = pager.getContext();
        PagerContainer container = new PagerContainer(context2);
        Context context3 = pager.getContext();
        Resources resources2 = context3.getResources();
        // 184dp wide, wrap_content high, centered horizontally
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) TypedValue.applyDimension(1, 184, resources2.getDisplayMetrics()), -2);
        layoutParams.gravity = 1;
        // Adds this.pager, not the CalendarPager argument, so the returned container holds the
        // custom pager.
        container.addView(this.pager, layoutParams);
        return container;
    }

    @Override
    public final void e(TitleFormatter titleFormatter) {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void f() {
    }

    @Override
    public final void h(TypedArray a) {
    }

    /**
     * The pager is built at construction, so it exists before the view-building method configures
     * it.
     */
    public CustomPagerIndicator(Context context) {
        CustomPager customPager = new CustomPager(context);
        this.pager = customPager;
    }

    @Override
    public final void g(CalendarDay date) {
        CustomPager customPager = this.pager;
        PagerIndicatorAdapter pagerIndicatorAdapter = customPager.pagerIndicatorAdapter;
        // Moves to whatever index the adapter's indexOf reports for the date.
        customPager.setCurrentItem(pagerIndicatorAdapter.indexOf(date));
    }

    @Override
    public final void b(View.OnClickListener listener) {
    }

    @Override
    public final void a(CalendarDay previous, CalendarDay current) {
        CustomPager customPager = this.pager;
        PagerIndicatorAdapter pagerIndicatorAdapter = customPager.pagerIndicatorAdapter;
        // Both indices come from the same adapter. For example, old 4 and new 5 differ by 1 and
        // animate, while 4 to 7 jumps directly.
        int oldPosition = pagerIndicatorAdapter.indexOf(previous);
        pagerIndicatorAdapter = customPager.pagerIndicatorAdapter;
        int newPosition = pagerIndicatorAdapter.indexOf(current);
        // Scroll smoothly only between neighbouring pages.
        customPager.setCurrentItem(newPosition, Math.abs(newPosition - oldPosition) == 1);
    }
}
