/*
 * A ViewPager whose touch handling is switched off, so pages change only through setCurrentItem
 * calls from other code. It carries the PagerIndicatorAdapter that CustomPagerIndicator creates,
 * and the selection listeners reach that adapter through the static getter.
 */
package app.calendar;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class CustomPager extends ViewPager {
    public PagerIndicatorAdapter pagerIndicatorAdapter;

    /**
     * A static accessor used by the selection listeners. It returns null until
     * CustomPagerIndicator assigns the field.
     */
    public static final PagerIndicatorAdapter getPagerIndicatorAdapter(CustomPager pager) {
        PagerIndicatorAdapter pagerIndicatorAdapter = pager.pagerIndicatorAdapter;
        return pagerIndicatorAdapter;
    }

    // Touch events are ignored, so the user cannot swipe between pages.
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false means the pager never claims a drag for itself, so its children still
     * receive touches.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    public CustomPager(Context context) {
        super(context);
    }
}
