package ru.dalvetix.model;

import android.content.Context;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The schedule of one master on one day, as the schedule requests send it and as it is stored in
 * the ScheduleSlots table. Slots are quarter hours counted from midnight, so slot 36 starts at
 * 9:00. work_slots are the working slots, force_free_slots the slots offered for booking outside
 * them. add_closed_slots and add_force_free_slots are the slots the master closed or opened on top
 * of that day's schedule.
 */
@Table(name = "ScheduleSlots")
public class ScheduleSlots extends Model {
    @Column(name = "Date", index = true)
    public Date day;
    @Column(name = "MasterId", index = true)
    public int masterId;
    @Column(name = "WorkSlots")
    public ArrayList<Integer> work_slots = new ArrayList<>();
    @Column(name = "ForceFreeSlots")
    public ArrayList<Integer> force_free_slots = new ArrayList<>();
    @Column(name = "AddClosedSlots")
    public ArrayList<Integer> add_closed_slots;
    @Column(name = "AddForceFreeSlots")
    public ArrayList<Integer> add_force_free_slots;

    public ScheduleSlots() {
    }

    /**
     * A day working in the given slots; null gives a day without working slots.
     */
    public ScheduleSlots(Date day, List<Integer> slots) {
        this.day = day;
        if (slots != null) {
            this.work_slots = new ArrayList<>(slots);
        }
    }

    /**
     * A day working from workDay.start to workDay.end (end exclusive) except for the break, with
     * the fixed start times (in hours, 9.5 for 9:30) offered for booking.
     */
    public ScheduleSlots(WeekDay workDay, WeekDay breakTime, List<Float> fixedStarts) {
        for (int slot = workDay.start; slot < workDay.end; slot++) {
            if (breakTime == null || slot < breakTime.start || slot >= breakTime.end) {
                work_slots.add(slot);
            }
        }
        if (fixedStarts != null) {
            for (Float start : fixedStarts) {
                if (start != null) {
                    int slot = (int) (start / 0.25f);
                    if (!force_free_slots.contains(slot)) {
                        force_free_slots.add(slot);
                    }
                }
            }
            Collections.sort(force_free_slots);
        }
    }

    /**
     * The working slots; the list is kept, so changes to it change this day.
     */
    public final ArrayList<Integer> getSlots() {
        if (work_slots == null) {
            work_slots = new ArrayList<>();
        }
        return work_slots;
    }

    /**
     * The slots closed on this day; the list is kept, so changes to it change this day.
     */
    public final ArrayList<Integer> getClosedSlots() {
        if (add_closed_slots == null) {
            add_closed_slots = new ArrayList<>();
        }
        return add_closed_slots;
    }

    /**
     * The slots no one can book on this day: the closed ones.
     */
    public final List<Integer> getReservedSlots() {
        return getClosedSlots();
    }

    /**
     * A new ascending list of the slots open on this day: working, forced free and opened slots,
     * less the closed ones.
     */
    public final ArrayList<Integer> getSlotList() {
        ArrayList<Integer> open = new ArrayList<>();
        addAll(open, work_slots);
        addAll(open, force_free_slots);
        addAll(open, add_force_free_slots);
        if (add_closed_slots != null) {
            open.removeAll(add_closed_slots);
        }
        Collections.sort(open);
        return open;
    }

    private static void addAll(List<Integer> target, List<Integer> slots) {
        if (slots != null) {
            for (Integer slot : slots) {
                if (slot != null && !target.contains(slot)) {
                    target.add(slot);
                }
            }
        }
    }

    public final int getCount() {
        return work_slots == null ? 0 : work_slots.size();
    }

    /**
     * True when the day has no working slots.
     */
    public final boolean isEmpty() {
        return getCount() == 0;
    }

    /**
     * True when nothing can be booked on this day: no working and no forced free slots.
     */
    public final boolean isDayoff() {
        return isEmpty() && (force_free_slots == null || force_free_slots.isEmpty());
    }

    public final boolean isDayOff() {
        return isDayoff();
    }

    /**
     * True for a day made only of separate session starts: forced free slots without working
     * slots.
     */
    public final boolean isSession() {
        return isEmpty() && force_free_slots != null && !force_free_slots.isEmpty();
    }

    /**
     * Opens the slot on this day: it is no longer closed and is offered for booking.
     */
    public final void openSlot(int slot) {
        if (add_closed_slots != null) {
            add_closed_slots.remove(Integer.valueOf(slot));
        }
        if (add_force_free_slots == null) {
            add_force_free_slots = new ArrayList<>();
        }
        if (!add_force_free_slots.contains(slot)) {
            add_force_free_slots.add(slot);
        }
    }

    /**
     * Closes the slot on this day, taking back an opening of it.
     */
    public final void closeSlot(int slot) {
        if (add_force_free_slots != null) {
            add_force_free_slots.remove(Integer.valueOf(slot));
        }
        if (!getClosedSlots().contains(slot)) {
            add_closed_slots.add(slot);
        }
    }

    /**
     * The day of the weekly schedule as its start and end, e.g. "9:00–18:00".
     */
    public static String formatDefaultSlots(Context context, ArrayList<Integer> slots) {
        if (slots == null || slots.isEmpty()) {
            return "";
        }
        ArrayList<Integer> sorted = new ArrayList<>(slots);
        Collections.sort(sorted);
        return formatRange(sorted.get(0), sorted.get(sorted.size() - 1) + 1);
    }

    /**
     * A day changed from the weekly schedule as each run of open slots on its own line, so breaks
     * show, e.g. "9:00–13:00\n14:00–18:00".
     */
    public static String formatCustomSlots(Context context, ArrayList<Integer> slots) {
        if (slots == null || slots.isEmpty()) {
            return "";
        }
        ArrayList<Integer> sorted = new ArrayList<>(slots);
        Collections.sort(sorted);
        StringBuilder builder = new StringBuilder();
        int start = sorted.get(0);
        int previous = start;
        for (int i = 1; i <= sorted.size(); i++) {
            if (i == sorted.size() || sorted.get(i) - previous > 1) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(formatRange(start, previous + 1));
                if (i < sorted.size()) {
                    start = sorted.get(i);
                }
            }
            if (i < sorted.size()) {
                previous = sorted.get(i);
            }
        }
        return builder.toString();
    }

    private static String formatRange(int startSlot, int endSlot) {
        return formatSlot(startSlot) + "–" + formatSlot(endSlot);
    }

    private static String formatSlot(int slot) {
        int minutes = slot * 15;
        return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
    }
}
