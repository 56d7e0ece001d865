/*
 * On the first layout pass, refreshes the day calendar view and then removes itself from the grid
 * view's observer.
 */
package app.screens;

import android.view.ViewTreeObserver;

public final class ListLayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CalendarDayFragment owner;

    public ListLayoutRemover(CalendarDayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        CalendarDayFragment fragment = this.owner;
        fragment.dayCalendarView.refresh();
        // Removing itself makes the refresh run once, provided it was registered on gridView's
        // observer.
        fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
