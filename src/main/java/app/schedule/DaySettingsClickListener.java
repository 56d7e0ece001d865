/*
 * Opens the day settings screen for one calendar date. The working span and break come from the
 * captured break detector, built the same way as for weekday rows. Slots stored for that date are
 * looked up in the owner's list. When none exist, the employee's fixed slots for that weekday are
 * used instead. The launch carries the day of week, the date and request code 9843, which differs
 * from the 8383 used for weekday rows.
 */
package app.schedule;

import android.view.View;




import java.util.Calendar;
import java.util.List;

import app.util2.AppUtils;

import app.core.DateRangeStore;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import kotlin.jvm.internal.Ref;
import com.shuhart.materialcalendarview.CalendarDay;
import kotlin.jvm.internal.Intrinsics;

public final class DaySettingsClickListener implements View.OnClickListener {
    public final CalendarDay day;
    public final ScheduleCalendarView owner;
    /**
     * Holds a WorkSlots.BreakDetector and is read and cast on each click, so whatever element is
     * present at click time is used.
     */
    public final Ref.ObjectRef breakDetector;
    public final Ref.BooleanRef isDayoff;

    @Override
    public final void onClick(View view) {
        CalendarDay day = this.day;
        ScheduleCalendarView owner = this.owner;
        Ref.ObjectRef breakDetector = this.breakDetector;
        Ref.BooleanRef isDayoff = this.isDayoff;

        Intrinsics.checkNotNullParameter(day, "$day");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(breakDetector, "$breakDetector");
        Intrinsics.checkNotNullParameter(isDayoff, "$isDayoff");
        Calendar calendar = DateRangeStore.instance.newCalendar();
        calendar.setTime(day.getDate());
        // The day of week keys the weekday defaults and is passed on to the
        // settings screen.
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        // DayMatchPredicate kind 1 compares each ScheduleSlots' day with this date.
        ScheduleSlots slots = AppUtils.find(owner.scheduleSlots, new DayMatchPredicate(day, 1));
        int start = ((WorkSlots.BreakDetector)breakDetector.element).getFirstInterval().start;
        int end = ((WorkSlots.BreakDetector)breakDetector.element).getLastInterval().end;
        WeekDay day_slots = new WeekDay(start, end);
        // A missing break becomes an empty 0–0 interval.
        WeekDay break_slots = ((WorkSlots.BreakDetector)breakDetector.element).getFirstBreak() == null ? new WeekDay(0,0) : ((WorkSlots.BreakDetector)breakDetector.element).getFirstBreak();
        // No slots stored for this date yet: start from the weekday's defaults
        if (slots == null) {
            List<Float> day_fixed = GlobalData.getInstance().resolveCurrentEmployee(false).public_work_slots.getDaySlots(day_of_week);
            slots = new ScheduleSlots(day_slots, break_slots, day_fixed);
            // The fallback is stamped with this date, the same day a stored entry for it carries.
            slots.day = day.getDate();
        }

        boolean isdayoff = isDayoff.element;
        Intrinsics.checkNotNullExpressionValue(break_slots, "breakInterval");
        DBDayScheduleSettingsActivity.DaySchedule schedule = new DBDayScheduleSettingsActivity.DaySchedule(isdayoff, day_slots, break_slots, slots);
        // DAY_OF_WEEK is read again from the same calendar, so it equals day_of_week above.
        DBDayScheduleSettingsActivity.launcher.launch(owner.host, schedule, calendar.get(Calendar.DAY_OF_WEEK), day.getDate(), 9843);
    }

    public DaySettingsClickListener(CalendarDay date, ScheduleCalendarView view, Ref.ObjectRef detector, Ref.BooleanRef dayoff) {
        this.day = date;
        owner = view;
        breakDetector = detector;
        isDayoff = dayoff;
    }
}
