/*
 * Receives the employee's schedule after the free-slot map has loaded and fills the three columns
 * of ScheduleRemindActivity with it. For today, tomorrow and the day after, it takes that day's
 * free times from the map and adds the schedule's forced free times. It sorts the result and hands
 * it, with the reserved times, to the column's adapter. It then posts a ScrollRunnable and rewires
 * the confirm button to save the closed times. Both outcomes return early when the activity is
 * finishing and otherwise clear the loading state.
 */
package ru.dalvetix.screens.schedule_reminder;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import app.core.DateRangeStore;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.ScheduleSlots;
import app.api.callbacks.SalonRepository;
import app.schedulereminder.ReminderTimesAdapter;
import app.schedulereminder.ScheduleRemindCallback;


public final class SlotsCallback implements Callback<ArrayList<ScheduleSlots>> {

    public final ScheduleRemindActivity activity;
    public final Map<Date, ArrayList<Integer>> slotsByDate;

    @Override
    public void success(ArrayList<ScheduleSlots> scheduleSlots, Response response) {
        // The request can finish after the screen is closed; its views are then left alone.
        if (activity.isFinishing()) {
            return;
        }

        activity.slots = scheduleSlots;

        activity.leftAdapter.loading = false;
        activity.centerAdapter.loading = false;
        activity.rightAdapter.loading = false;

        // One calendar is advanced in place for all three days. getTime returns a new Date, so
        // leftDay and centerDay keep their values when the calendar moves on.
        final Calendar calendarLeft = AppUtils.startOfDay(DateRangeStore.instance.newCalendar());
        final Date leftDay = calendarLeft.getTime();
        ScheduleSlots left = AppUtils.findFirst(scheduleSlots, slots -> leftDay.equals(slots.day));
        // The lookup uses Date equality, so a map key must be exactly this start-of-day instant in
        // milliseconds.
        ArrayList<Integer> leftTimes = slotsByDate.get(calendarLeft.getTime());

        if (left != null) {
            // Forced free times are merged without duplicates and the list is sorted, so [9, 12]
            // plus forced [10, 12] gives [9, 10, 12].
            for (Integer additional : left.force_free_slots) {
                if (!leftTimes.contains(additional)) {
                    leftTimes.add(additional);
                }
            }
            Collections.sort(leftTimes);
        }

        // Reserved times are copied into a new list; a day with no schedule entry gets an empty
        // one.
        activity.leftAdapter.updateTimes(leftTimes, left != null ? new ArrayList<>(left.getReservedSlots()) : new ArrayList<>());

        // This is the same Calendar object as calendarLeft, moved one day on.
        final Calendar calendarCenter = calendarLeft;
        calendarCenter.add(Calendar.DATE, 1);
        final Date centerDay = calendarCenter.getTime();
        final ScheduleSlots center = AppUtils.findFirst(scheduleSlots, slots -> centerDay.equals(slots.day));
        ArrayList<Integer> centerTimes = slotsByDate.get(calendarCenter.getTime());

        if (center != null) {
            for (Integer additional : center.force_free_slots) {
                if (!centerTimes.contains(additional)) {
                    centerTimes.add(additional);
                }
            }
            Collections.sort(centerTimes);
        }

        activity.centerAdapter.updateTimes(centerTimes, center != null ? new ArrayList<>(center.getReservedSlots()) : new ArrayList<>());

        final Calendar calendarRight = calendarCenter;
        calendarRight.add(Calendar.DATE, 1);
        final Date rightDay = calendarRight.getTime();
        final ScheduleSlots right = AppUtils.findFirst(scheduleSlots, slots -> rightDay.equals(slots.day));
        ArrayList<Integer> rightTimes = slotsByDate.get(calendarRight.getTime());

        if (right != null) {
            for (Integer additional : right.force_free_slots) {
                if (!rightTimes.contains(additional)) {
                    rightTimes.add(additional);
                }
            }
            Collections.sort(rightTimes);
        }

        activity.rightAdapter.updateTimes(rightTimes, right != null ? new ArrayList<>(right.getReservedSlots()) : new ArrayList<>());

        // Posted, so the scroll runs after the adapters' updates have been laid out.
        activity.leftList.post(new ScrollRunnable(this));

        // Replaces the confirm listener set in onCreate now that the slots are known.
        // Confirm closes the times marked in each column for that day and saves the three days.
        activity.findViewById(R.id.schedule_confirm).setOnClickListener(v -> {
            // Index i pairs each day with its column's adapter, so both arrays must keep the same
            // order.
            Date[] days = {leftDay, centerDay, rightDay};
            ReminderTimesAdapter[] adapters = {activity.leftAdapter, activity.centerAdapter, activity.rightAdapter};
            ArrayList<ScheduleSlots> schedule = new ArrayList<>();
            for (int i = 0; i < days.length; i++) {
                ScheduleSlots daySlots = new ScheduleSlots();
                daySlots.day = days[i];
                // The selection is copied, so later taps do not change the list being saved.
                daySlots.add_closed_slots = new ArrayList<>(adapters[i].selectedItems);
                schedule.add(daySlots);
            }
            SalonRepository.getInstance().saveSchedule(schedule, new ScheduleRemindCallback(activity, days));
        });
    }

    public SlotsCallback(ScheduleRemindActivity activity, final Map<Date, ArrayList<Integer>> slotsByDate) {
        this.activity = activity;
        this.slotsByDate = slotsByDate;
    }

    @Override
    public void failure(RetrofitError error) {
        if (activity.isFinishing()) {
            return;
        }

        activity.leftAdapter.loading = false;
        activity.centerAdapter.loading = false;
        activity.rightAdapter.loading = false;

        // On failure every column is emptied rather than left showing earlier times.
        activity.leftAdapter.updateTimes(new ArrayList<>(), new ArrayList<>());
        activity.centerAdapter.updateTimes(new ArrayList<>(), new ArrayList<>());
        activity.rightAdapter.updateTimes(new ArrayList<>(), new ArrayList<>());
    }

}
