package app.calendarsync;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import app.util2.AppUtils;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WeekDay;

/**
 * The regular (weekly) schedule of a master laid out over days: for each day its working slots,
 * quarter hours 0..95, from the master's work slots of that weekday.
 */
public final class SlotMapBuilder {

    /** Told when the slots a screen waits for are in place. */
    public interface ReadyListener {
        void onReady();
    }

    private SlotMapBuilder() {
    }

    /**
     * One entry a day from the start of from's day to the start of to's day (both included), keyed
     * by the day's midnight. A null master means the current employee.
     */
    public static TreeMap<Date, ArrayList<Integer>> buildSlotsMap(Master master, Date from, Date to) {
        Master owner = master != null ? master : GlobalData.getInstance().resolveCurrentEmployee(false);
        TreeMap<Date, ArrayList<Integer>> result = new TreeMap<>();
        Calendar day = AppUtils.startOfDayCalendar(from);
        Date last = AppUtils.startOfDay(to);
        while (!day.getTime().after(last)) {
            ArrayList<Integer> slots = new ArrayList<>();
            if (owner != null && owner.workSlots != null) {
                for (WeekDay interval : owner.workSlots.getDayList(day.get(Calendar.DAY_OF_WEEK))) {
                    for (int slot = interval.start; slot < interval.end; slot++) {
                        if (!slots.contains(slot)) {
                            slots.add(slot);
                        }
                    }
                }
            }
            result.put(day.getTime(), slots);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return result;
    }
}
