/*
 * Relabels the day cells of one loaded month, then redraws the calendar. It works out the month's
 * date range from the month descriptor and fetches the current employee's slots for that range
 * from local queries. For each cell in range it picks one label: day off, the custom slots held in
 * the fragment's schedule store, the employee's own slots, or the default slots built by
 * SlotMapBuilder. The fragment's scroll listener posts it to the calendar view once a month's
 * slots arrive, so it runs on the view's thread.
 */
package app.calendarsync;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.SalonQueries;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import app.util2.AppUtils;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;

/**
 * Обновляет подписи ячеек календаря за загруженный месяц
 */
public final class DayCellUpdater implements Runnable {
    private final FlexScheduleFragment fragment;
    private final MonthDescriptor day;
    /**
     * Only its emptiness is read: when the loaded map is empty, every day found in the schedule
     * store is labelled as a day off.
     */
    private final Map slotsByDate;

    public DayCellUpdater(FlexScheduleFragment fragment, MonthDescriptor day, Map slotsByDate) {
        this.fragment = fragment;
        this.day = day;
        this.slotsByDate = slotsByDate;
    }

    @Override
    public final void run() {
        // The fragment may have been detached by the time this posted task runs, and the string
        // lookups and formatters below need an activity.
        if (fragment.getActivity() == null) {
            return;
        }

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();

        startCalendar.setTime(day.date);
        startCalendar = AppUtils.normalizeMonth(startCalendar);
        // The range starts one day after whatever AppUtils.normalizeMonth returns for the month
        // date and ends one month later minus a day. The fragment's scroll listener uses the same
        // arithmetic.
        startCalendar.add(Calendar.DAY_OF_YEAR, 1);

        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
        endCalendar.add(Calendar.MONTH, 1);
        endCalendar.add(Calendar.DAY_OF_YEAR, -1);

        List<ScheduleSlots> employeeSlots = new ArrayList<>();

        // Without a current employee the list stays empty, so every day missing from the store
        // falls back to default slots.
        if (GlobalData.getInstance().resolveCurrentEmployee(false) != null) {
            employeeSlots = SalonQueries.getScheduleSlotsForMaster(startCalendar.getTime(), endCalendar.getTime(), GlobalData.getInstance().resolveCurrentEmployee(false).id);
        }

        Calendar date = Calendar.getInstance();

        final Set<Date> set = FlexScheduleFragment.getHolidayStore(fragment).getDayOffDates();

        // Every month held by the view is walked, but only cells that belong to their month and
        // lie inside this month's range are relabelled.
        for (List<List<MonthCellDescriptor>> months : fragment.calendarView.getRawCells()) {
            for (List<MonthCellDescriptor> weeks : months) {
                for (MonthCellDescriptor cell : weeks) {

                    // игнорируем ячейки других месяцев
                    if (!cell.currentMonth || (cell.date.compareTo(startCalendar.getTime()) < 0 || cell.date.compareTo(endCalendar.getTime()) > 0)) {

                        continue;
                    }

                    date.setTime(cell.date);

                    // The start-of-day key is what the schedule store, the day-off set and the
                    // default slot map are looked up with.
                    date = AppUtils.startOfDay(date);

                    final Date key = date.getTime();

                    // Days held in the schedule store take priority; a day-off date or an empty
                    // loaded map turns them into a day-off label.
                    if (fragment.scheduleStore.hasSlots(key) && fragment.scheduleStore.getSlots(key) != null) {
                        cell.label = set.contains(key) || slotsByDate.isEmpty() ? fragment.getString(R.string.day_off) : ScheduleSlots.formatCustomSlots(fragment.getActivity(), fragment.scheduleStore.getSlots(key));
                    }
                    else {

                        // Cleared when the employee has non-empty slots of their own for the day,
                        // which switches the label to the custom formatter.
                        boolean defaultSchedule = true;

                        // Сначала ищем в слотах сотрудника, если она есть
                        ScheduleSlots daySlots = AppUtils.findFirst(employeeSlots, new DispatchingAction(cell, 0));

                        // The employee lookup above uses DispatchingAction kind 0, which matches a
                        // slot entry only when its day equals the cell date exactly, including
                        // time of day.
                        ArrayList<Integer> slots;

                        if (daySlots != null && !daySlots.isEmpty()) {
                            defaultSchedule = false;

                            slots = daySlots.getSlotList();
                        }
                        else {

                            // Fallback: default slots for this single day, taken from a map keyed
                            // by the start-of-day key; a null or empty result becomes a day-off
                            // label below.
                            slots = SlotMapBuilder.buildSlotsMap(null, key, key).get(key);
                        }

                        cell.label = set.contains(key) || slots == null || slots.isEmpty() ? fragment.getString(R.string.day_off) : defaultSchedule ? ScheduleSlots.formatDefaultSlots(fragment.getActivity(), slots) : ScheduleSlots.formatCustomSlots(fragment.getActivity(), slots);
                    }
                }
            }

            // The refresh sits inside the outer loop, so the view redraws once for each month list
            // after its cells are relabelled.
            fragment.calendarView.refresh();
        }
    }
}
