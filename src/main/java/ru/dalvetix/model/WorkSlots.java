/*
 * Holds a weekly work schedule as one list of WeekDay spans per day, looked up by
 * java.util.Calendar day-of-week constants. getFirstForDay and getDayList hand out the stored
 * lists or their first entry. BreakDetector turns either a run of slot numbers or a list of spans
 * into working intervals and the breaks left uncovered on a 96-slot grid.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util2.ListUtils;

import app.inputcontent.ActionDispatcher;

/**
 * Every non-private field is mapped, so the seven day lists are the JSON keys, and any new
 * non-private field would become one too.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class WorkSlots {

    /**
     * Lists start empty, but parsing stores null for a day whose JSON value is not an array.
     */
    public ArrayList<WeekDay> mon = new ArrayList<>();
    public ArrayList<WeekDay> tue = new ArrayList<>();
    public ArrayList<WeekDay> wed = new ArrayList<>();
    public ArrayList<WeekDay> thu = new ArrayList<>();
    public ArrayList<WeekDay> fri = new ArrayList<>();
    public ArrayList<WeekDay> sat = new ArrayList<>();
    public ArrayList<WeekDay> sun = new ArrayList<>();

    /**
     * For MONDAY to SUNDAY this returns the stored first span, creating and storing one if the day
     * has none. Any other number returns a new WeekDay that is not kept, so edits to it are lost.
     */
    public final WeekDay getFirstForDay(int day) {
        WeekDay result;

        switch (day) {
            case Calendar.MONDAY:
                result = firstOrAddDay(mon);
                break;
            case Calendar.TUESDAY:
                result = firstOrAddDay(tue);
                break;
            case Calendar.WEDNESDAY:
                result = firstOrAddDay(wed);
                break;
            case Calendar.THURSDAY:
                result = firstOrAddDay(thu);
                break;
            case Calendar.FRIDAY:
                result = firstOrAddDay(fri);
                break;
            case Calendar.SATURDAY:
                result = firstOrAddDay(sat);
                break;
            case Calendar.SUNDAY:
                result = firstOrAddDay(sun);
                break;
            default:
                result = new WeekDay();
                break;
        }
        return result;
    }

    public final WeekDay firstOrAddDay(List<WeekDay> list) {
        WeekDay result;
        // Adds a blank WeekDay to an empty list so that index 0 always exists; the list must not
        // be null.
        if (list.size() == 0) {
            WeekDay day = new WeekDay();
            list.add(day);
        }
        result = list.get(0);
        return result;
    }


    /**
     * Returns the live field, so changes made by the caller change this schedule. An unknown day
     * gets a new, unstored empty list.
     */
    public final ArrayList<WeekDay> getDayList(int day) {
        ArrayList<WeekDay> result;
        switch (day) {
            case Calendar.MONDAY:
                result = mon;
                break;
            case Calendar.TUESDAY:
                result = tue;
                break;
            case Calendar.WEDNESDAY:
                result = wed;
                break;
            case Calendar.THURSDAY:
                result = thu;
                break;
            case Calendar.FRIDAY:
                result = fri;
                break;
            case Calendar.SATURDAY:
                result = sat;
                break;
            case Calendar.SUNDAY:
                result = sun;
                break;
            default:
                result = new ArrayList<>();
                break;
        }
        return result;
    }

    /**
     * intervals holds the covered spans [start, end) and breaks the uncovered spans of the grid;
     * both are computed once in the constructor.
     */
    public static class BreakDetector {
        public ArrayList<WeekDay> intervals = new ArrayList<>();
        public ArrayList<WeekDay> breaks;

        public BreakDetector(ScheduleSlots slots) {

            // A null or empty slot list leaves intervals empty, which becomes one whole-grid break
            // below.
            if (slots != null && slots.work_slots != null && !slots.work_slots.isEmpty()) {
                ArrayList<Integer> slots1 = slots.work_slots;
                WeekDay currentInterval = new WeekDay();
                currentInterval.start = slots1.get(0);
                for (int i = 1; i < slots1.size(); i++) {
                    int slotIndex = slots1.get(i);
                    int prevSlot = slots1.get(i - 1);
                    // A new span starts only where a slot is more than one above the previous, so
                    // equal values stay in one run. Ends are exclusive. Example: 4,5,6,10,11 gives
                    // [4,7) and [10,12).
                    if (slotIndex - prevSlot > 1) {
                        currentInterval.end = slots1.get(i - 1) + 1;
                        intervals.add(currentInterval);

                        currentInterval = new WeekDay();
                        currentInterval.start = slots1.get(i);
                    }
                }
                currentInterval.end = slots1.get(slots1.size() - 1) + 1;
                intervals.add(currentInterval);
            }

            this.breaks = new ArrayList<>();
            // No spans, or a lone span with start and end 0, gives the single break WeekDay(0,
            // 96).
            if (this.intervals.isEmpty() || (this.intervals.size() == 1 && this.intervals.get(0).start == 0 && this.intervals.get(0).end == 0)) {
                breaks.add(new WeekDay(0, 96));
                return;
            }

            int slotCount = 96;
            // 97 cells cover indexes 0 to 96. Spans must start at 0 or more and end at 97 or less,
            // or the marking throws. A span ending at 96 never marks cell 96, so the last break
            // runs to 97: spans [4,7) and [10,12) give breaks [0,4), [7,10) and [12,97).
            int[] slotMap = new int[slotCount + 1];

            //raster map
            for (WeekDay weekDay : intervals) {
                for (int time = weekDay.start; time < weekDay.end; time++) {
                    slotMap[time] = 1;
                }
            }

            //now make intervals from map
            int time = 0;
            // Each maximal run of unmarked cells becomes one break.
            while (time < slotMap.length) {
                if (slotMap[time] == 0) {
                    WeekDay brk = new WeekDay();
                    brk.start = time;
                    while (time < slotMap.length && slotMap[time] == 0) {
                        time++;
                    }
                    brk.end = time;
                    breaks.add(brk);
                } else {
                    time++;
                }
            }
        }

        /**
         * Keeps the caller's list itself, so later changes to it show in the interval getters. A
         * null list throws here.
         */
        public BreakDetector(ArrayList<WeekDay> dayIntervals) {
            this.intervals = dayIntervals;
            this.breaks = new ArrayList<>();
            if (intervals.isEmpty() || (intervals.size() == 1 && intervals.get(0).start == 0 && intervals.get(0).end == 0)) {
                breaks.add(new WeekDay(0, 96));
                return;
            }

            int slots = 96;
            int[] slotMap = new int[slots + 1];

            //raster map
            for (WeekDay weekDay : intervals) {
                for (int time = weekDay.start; time < weekDay.end; time++) {
                    slotMap[time] = 1;
                }
            }

            //now make intervals from map
            int time = 0;
            while (time < slotMap.length) {
                if (slotMap[time] == 0) {
                    WeekDay brk = new WeekDay();
                    brk.start = time;
                    while (time < slotMap.length && slotMap[time] == 0) {
                        time++;
                    }
                    brk.end = time;
                    breaks.add(brk);
                } else {
                    time++;
                }
            }
        }

        public final WeekDay getFirstInterval() {
            return intervals != null && !intervals.isEmpty() ? intervals.get(0) : new WeekDay(0, 0);
        }

        public final WeekDay getLastInterval() {
            return intervals != null && !intervals.isEmpty() ? intervals.get(intervals.size() - 1) : new WeekDay(0, 0);
        }

        public final WeekDay getFirstBreak() {
            // Returns null when no break passes the bounds filter.
            ArrayList<WeekDay> breaksInScope = getBreaksInBounds();
            if (breaksInScope.isEmpty()) {
                return null;
            }
            return breaksInScope.get(0);
        }

        public final ArrayList<WeekDay> getBreaksInBounds() {
            int[] bounds = getIntervalBounds();
            if (bounds.length == 0) return new ArrayList<>();
            return ListUtils.filter(breaks, new ActionDispatcher(bounds, 13));
        }

        public final int[] getIntervalBounds() {
            // Starts at the extremes so the loop yields the earliest start and the latest end,
            // e.g. {4, 12} for [4,7) and [10,12). With no spans, start stays at 96, above end 0,
            // and {0, 0} is returned.
            int start = 96;
            int end = 0;
            for (WeekDay o : intervals) {
                start = Math.min(start, o.start);
                end = Math.max(end, o.end);
            }
            if (start > end) {
                return new int[]{0, 0}; //no intervals
            }
            return new int[]{start, end};
        }
    }
}
