/*
 * Opens the day-schedule settings screen when a weekday row is tapped. The working span runs from
 * the captured detector's first interval start to its last interval end. The break is the first
 * break found, or an empty 0–0 interval. The current employee's fixed slots for the same day index
 * go with the day-off flag to the settings launcher under request code 8383.
 */
package app.schedule;

import android.view.View;



import java.util.List;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

public final class DayCardClickListener implements android.view.View.OnClickListener {
    public final WorkSlots.BreakDetector breakDetector;
    /**
     * The flag is shared with the row renderer and read at click time rather than copied at
     * construction.
     */
    public final Ref.BooleanRef isDayoff;
    /**
     * A Calendar.DAY_OF_WEEK value, as ScheduleDaysView passes it.
     */
    public final int dayIndex;
    public final ScheduleDaysView owner;

    @Override
	public final void onClick(View view) {
        WorkSlots.BreakDetector breakDetector = this.breakDetector;
        Ref.BooleanRef isDayoff = this.isDayoff;
        int dayIndex = this.dayIndex;
        ScheduleDaysView owner = this.owner;
        Intrinsics.checkNotNullParameter(breakDetector, "$breakDetector");
        Intrinsics.checkNotNullParameter(isDayoff, "$isDayoff");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // A missing break is sent as 0–0 rather than null.
        WeekDay break_slots = breakDetector.getFirstBreak() == null ? new WeekDay(0,0) : breakDetector.getFirstBreak();
        int start = breakDetector.getFirstInterval().start;
        int end = breakDetector.getLastInterval().end;
        WeekDay day_slots = new WeekDay(start, end);
        boolean isday_off = isDayoff.element;
        Intrinsics.checkNotNullExpressionValue(break_slots, "breakInterval");
        // Fixed slots are looked up by the same weekday index the launch uses.
        List day_fixed = GlobalData.getInstance().resolveCurrentEmployee(false).public_work_slots.getDaySlots(dayIndex);
        ScheduleSlots slots = new ScheduleSlots(day_slots, break_slots, day_fixed);
        DBDayScheduleSettingsActivity.DaySchedule schedule = new DBDayScheduleSettingsActivity.DaySchedule(isday_off, day_slots, break_slots, slots);
        DBDayScheduleSettingsActivity.launcher.launch(owner.host, schedule, dayIndex, null, 8383);
    }

    public DayCardClickListener(WorkSlots.BreakDetector detector, Ref.BooleanRef dayoff, int i, ScheduleDaysView daysView) {
        this.breakDetector = detector;
        this.isDayoff = dayoff;
        this.dayIndex = i;
        this.owner = daysView;
    }
}
