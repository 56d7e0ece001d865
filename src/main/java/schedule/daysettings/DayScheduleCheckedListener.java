/*
 * Handles the break switch on the day schedule settings screen. Turning the switch on is undone
 * when the work time spans fewer than 2 slots. Otherwise the activity updates its controls, and
 * turning it off returns the break's slots to the free list in sorted order. The activity then
 * gets the changed range, and all three slot lists redraw.
 */
package schedule.daysettings;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.Collections;

import ru.eldenex.screens.settings.schedule.day_settings.DBDayScheduleSettingsActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class DayScheduleCheckedListener implements CompoundButton.OnCheckedChangeListener {


    public final DBDayScheduleSettingsActivity activity;

    public DayScheduleCheckedListener(DBDayScheduleSettingsActivity dBDayScheduleSettingsActivity) {
        this.activity = dBDayScheduleSettingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DBDayScheduleSettingsActivity dayScheduleActivity = this.activity;
        DBDayScheduleSettingsActivity.ScheduleLauncher scheduleLauncher = DBDayScheduleSettingsActivity.launcher;
        // Throws NullPointerException if the listener was built with a null activity.
        Intrinsics.checkNotNullParameter(dayScheduleActivity, "this$0");
        // Example: work time 40 to 41 gives 1, under 2, so turning the break on is undone; 40 to
        // 42 gives 2 and is allowed.
        if (isChecked && dayScheduleActivity.getModel().schedule.workTime.end - dayScheduleActivity.getModel().schedule.workTime.start < 2) {
            dayScheduleActivity.getBinding().breakSwitch.setChecked(false);
        } else {
            dayScheduleActivity.updateControls();
            if (!isChecked) {
                int changedRangeEnd = dayScheduleActivity.getModel().schedule.breakTime.end;
                // A break end of 0 or less means there is no break range, so only the range update
                // below runs.
                if (changedRangeEnd > 0) {
                    int start = dayScheduleActivity.getModel().schedule.breakTime.start;
                    // Give the slots of the removed break back as free slots
                    if (start < changedRangeEnd) {
                        do {
                            // A slot is added only if it is neither free nor closed, which keeps
                            // out repeats and closed slots; for example, a break from 48 to 52
                            // adds 48, 49, 50 and 51.
                            if (!dayScheduleActivity.getModel().schedule.slots.getSlots().contains(start) && !dayScheduleActivity.getModel().schedule.slots.getClosedSlots().contains(start)) {
                                dayScheduleActivity.getModel().schedule.slots.getSlots().add(Integer.valueOf(start));
                            }
                            start++;
                        } while (start < changedRangeEnd);
                    }
                    ArrayList<Integer> freeSlots = dayScheduleActivity.getModel().schedule.slots.getSlots();
                    Intrinsics.checkNotNullExpressionValue(freeSlots, "model.schedule.slots.slots");
                    // New slots were appended at the end, so sorting restores ascending order; for
                    // example, [40, 60, 48] becomes [40, 48, 60].
                    Collections.sort(freeSlots);
                }
                // Switching off reports kind 1 with the work-time bounds; switching on reports
                // kind 2 with the break bounds.
                dayScheduleActivity.onSlotRangeChanged(1, dayScheduleActivity.getModel().schedule.workTime.start, dayScheduleActivity.getModel().schedule.workTime.end);
            } else {
                dayScheduleActivity.onSlotRangeChanged(2, dayScheduleActivity.getModel().schedule.breakTime.start, dayScheduleActivity.getModel().schedule.breakTime.end);
            }
            // All three lists (morning, day, evening) are refreshed because the break can span them.
            RecyclerView.Adapter adapter = dayScheduleActivity.getBinding().morningSlotsList.getAdapter();
            // A list that has no adapter yet is skipped.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            RecyclerView.Adapter adapter3 = dayScheduleActivity.getBinding().daySlotsList.getAdapter();
            if (adapter3 != null) {
                adapter3.notifyDataSetChanged();
            }
            RecyclerView.Adapter adapter4 = dayScheduleActivity.getBinding().eveningSlotsList.getAdapter();
            if (adapter4 != null) {
                adapter4.notifyDataSetChanged();
            }
        }
    }
}
