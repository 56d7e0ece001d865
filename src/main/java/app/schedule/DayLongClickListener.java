/*
 * Toggles a holiday on a long-pressed calendar day. When the pressed view is a DayView with a
 * date, the owner's schedule items are searched with an ActionDispatcher matcher of kind 26. A
 * match deletes the holiday; otherwise one is created. Either request reports to a ReloadCallback,
 * which reloads the displayed month on success.
 */
package app.schedule;

import android.view.View;



import java.util.Date;

import app.util2.AppUtils;

import app.calendarsync.ActionDispatcher;

import app.api.callbacks.SalonRepository;
import com.shuhart.materialcalendarview.CalendarDay;
import com.shuhart.materialcalendarview.DayView;
import kotlin.jvm.internal.Intrinsics;

public final class DayLongClickListener implements View.OnLongClickListener {
    public final ScheduleCalendarView owner;

    @Override
    public final boolean onLongClick(View view) {
        ScheduleCalendarView owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        if (view instanceof DayView) {
            CalendarDay date = ((DayView) view).getDate();
            if (date != null) {
                Date date_captured = date.getDate();
                ReloadCallback callback = new ReloadCallback(owner);
                // Toggle the holiday for the long-pressed date
                if (AppUtils.find(owner.scheduleItems, new ActionDispatcher(date_captured, 26)) != null) {
                    SalonRepository.getInstance().deleteHoliday(AppUtils.formatDate(date_captured), callback);
                } else {
                    SalonRepository.getInstance().createHoliday(AppUtils.formatDate(date_captured), callback);
                }

                // This redraws at once from the current items; the server result arrives later
                // through the callback.
                owner.renderSchedule();
            }
        }
        // It returns true even for views that are not day cells, so the long press is consumed in
        // every case.
        return true;
    }

    public DayLongClickListener(ScheduleCalendarView view) {
        this.owner = view;
    }
}
