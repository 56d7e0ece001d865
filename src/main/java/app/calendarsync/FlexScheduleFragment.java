/*
 * Shows a scrollable month calendar of the flexible schedule, labelling each day with its working
 * hours or as a day off. Slots live in the hosting HolidaysActivity's schedule cache and load
 * month by month as months scroll into view, after which DayCellUpdater relabels them; day-off
 * dates come from the activity's holiday store. Tapping a day opens the slot editor, whose result
 * updates the cache directly. A long press opens the controller's action menu, whose edits come
 * back as a DateHolder event that reloads the day's slots and then its days off.
 */
package app.calendarsync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import app.api.callbacks.SalonRepository;
import app.calendar2.DayoffsCallback;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.data.SalonQueries;
import schedule2.DateHolder;
import helpers.CollectionHelpers;
import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;
import ru.dalvetix.screens.schedule.HolidaysActivity;
import app.util2.AppUtils;
import de.greenrobot.event.EventBus;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;

/**
 * Календарь гибкого графика: показывает рабочее время по дням
 */
public class FlexScheduleFragment extends ConnectivityAwareActivity {

    public CalendarPickerView calendarView;
    /**
     * Owned by the hosting activity and assigned in onCreateView, so it is null until the view
     * exists.
     */
    public ScheduleCache scheduleStore;
    public FlexScheduleController controller;

    /**
     * Casts the host to HolidaysActivity, so the fragment works only inside that activity; with no
     * activity the field access throws, which is why callers check getActivity first.
     */
    public static DayoffsCallback getHolidayStore(FlexScheduleFragment fragment) {
        return ((HolidaysActivity)fragment.getActivity()).dataHolder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Masks the request code to its low 16 bits, dropping any higher bits the host adds to a
        // fragment's request code; 9474 and 9827 both fit in that range.
        int reqCode = requestCode & 0x0000FFFF;

        // The controller checks for its own request code first; the editor's code 9474 is handled
        // below.
        controller.handleEditResult(reqCode, resultCode, intent);

        // 9474 - код запроса экрана EditFlexScheduleActivity
        if (resultCode == Activity.RESULT_OK && reqCode == 9474) {

            // A min slot extra means the editor saved a range for the day; without it the day's
            // cached entry is removed, so the cell falls back to default slots.
            if (intent.hasExtra("EditFlexScheduleActivity.EXTRA_MIN_SLOT")) {
                final int minSlot = intent.getIntExtra("EditFlexScheduleActivity.EXTRA_MIN_SLOT", 0);
                final int maxSlot = intent.getIntExtra("EditFlexScheduleActivity.EXTRA_MAX_SLOT", 0);

                ArrayList<Integer> slots = new ArrayList<>();

                int slot = minSlot;
                // Fills the list by stepping up from minSlot while below maxSlot; equal or
                // inverted bounds leave it empty, which the cell shows as a day off.
                while (slot < maxSlot) {
                    slot = CollectionHelpers.addAndStep(slot, slots, slot, 1);
                }

                // The key is the editor's date extra as it stands, with no startOfDay applied.
                scheduleStore.slotsByDate.put(new Date(intent.getLongExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", 0)), slots);
            }
            else {
                scheduleStore.slotsByDate.remove(new Date(intent.getLongExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", 0)));
            }

            refreshCells();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flex_schedule, container, false);

        calendarView = (CalendarPickerView) view.findViewById(R.id.calendar);

        scheduleStore = ((HolidaysActivity)getActivity()).helper;

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 1);
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -6);
        // The calendar spans six months back to one year ahead of now, with single selection.
        calendarView.init(startDate.getTime(), endDate.getTime(), DateRangeStore.instance.getLocale()).inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendarView.scrollToToday();
        // Past days stay enabled, and the filter below accepts every date.
        calendarView.setPastDisabled(false);
        calendarView.setDateSelectableFilter(new AllDatesSelectableFilter());
        calendarView.setOnInvalidDateSelectedListener(new IgnoreInvalidDateListener());
        // Selecting a day opens the editor; openEditor then clears the selection.
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                openEditor(date, true);
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Collects the visible months the cache does not report as already requested.
                ArrayList<MonthDescriptor> daysForAvailableTime = new ArrayList<MonthDescriptor>(visibleItemCount);
                for (int i = 0; i < visibleItemCount; i++) {
                    // Precondition: every adapter item in the visible window is a MonthDescriptor,
                    // otherwise the cast throws.
                    if (!scheduleStore.isRequested((MonthDescriptor)calendarView.getItemAtPosition(firstVisibleItem + i))) {
                        daysForAvailableTime.add((MonthDescriptor)calendarView.getItemAtPosition(firstVisibleItem + i));
                    }
                }

                if (!daysForAvailableTime.isEmpty()) {
                    // The same months are handed to the holiday store's queue before their slots
                    // are loaded.
                    getHolidayStore(FlexScheduleFragment.this).queueMonths(daysForAvailableTime);

                    for (final MonthDescriptor day : daysForAvailableTime) {
                        Calendar startCalendar = Calendar.getInstance();
                        final Calendar endCalendar = Calendar.getInstance();
                        startCalendar.setTime(day.date);
                        startCalendar = AppUtils.normalizeMonth(startCalendar);
                        startCalendar.add(Calendar.DAY_OF_YEAR, 1);

                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis());
                        endCalendar.add(Calendar.MONTH, 1);
                        endCalendar.add(Calendar.DAY_OF_YEAR, -1);

                        startCalendar.getTime();
                        endCalendar.getTime();
                        // When a month's slots arrive, relabelling is posted to the calendar view
                        // so it runs on the view's thread with the fetched map.
                        scheduleStore.loadMonth(day, new ScheduleCache.SlotsListener() {
                            @Override
                            public void onSlotsLoaded(TreeMap<Date, ArrayList<Integer>> slotsMap) {

                                calendarView.post(new DayCellUpdater(FlexScheduleFragment.this, day, slotsMap));
                            }
                        });
                    }
                }
            }
        });

        controller = new FlexScheduleController(this);
        // A long press passes the current employee to the controller; a null employee makes
        // toggleDayoff return at once.
        calendarView.setOnDateLongClickListener(new CalendarPickerView.OnDateLongClickListener() {
            @Override
            public void onDateLongClick(Date date) {
                controller.toggleDayoff(date, GlobalData.getInstance().resolveCurrentEmployee(false));
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here is paired with unregistration in onDetach; EventBus delivers
        // DateHolder posts to onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads one day after an edit from the controller's menu. Offline it copies locally stored
     * slots into the cache; online it loads them from the server. The listener then requests the
     * day's days off.
     */
    public void onEventMainThread(DateHolder event) {

        final Date currentDate = event.date;

        SlotMapBuilder.ReadyListener listener = new HolidaysActivityCallback(this, event);

        new TreeMap<>();
        if (ConnectionManager.instance.isOffline()) {
            new TreeMap<>();
            for (ScheduleSlots slots : SalonQueries.getScheduleSlots(currentDate, currentDate)) {
                // Keys are normalised to start of day to match the lookups in refreshCells.
                scheduleStore.slotsByDate.put(AppUtils.startOfDay(slots.day), slots.getSlotList());
            }
            // Offline the listener is called right away; online it goes to ScheduleLoadCallback
            // together with the cache.
            listener.onReady();
        }
        else {
            SalonRepository.getInstance().loadSchedule(currentDate, currentDate, false, new ScheduleLoadCallback(scheduleStore, listener));
        }
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    public final void openEditor(Date date, boolean canEdit) {

        // The editor opens only when isOnlineAllowed permits it; otherwise a toast says the
        // feature works online only.
        if (isOnlineAllowed()) {
            Intent editorIntent = new Intent(getActivity(), EditFlexScheduleActivity.class);
            editorIntent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", (date.getTime()));
            // 9474 is the request code onActivityResult checks for this editor's result.
            startActivityForResult(editorIntent, 9474);
        }
        else {
            AppUtils.showToast(getActivity(), R.string.available_online_only);
        }

        // The selection is cleared in both branches, so the tapped day does not stay highlighted.
        calendarView.clearSelectedDates();
    }

    /**
     * Relabels every cell of every month from the current cache and day-off data without fetching
     * anything; unlike DayCellUpdater, it does not consult the employee's own slots.
     */
    public final void refreshCells() {

        // Strings and the holiday store are reached through the activity, so nothing is labelled
        // without one.
        if (getActivity() == null) {
            return;
        }

        Calendar date = Calendar.getInstance();

        // Day-off dates are compared against each cell's start-of-day key.
        final Set<Date> set = getHolidayStore(FlexScheduleFragment.this).getDayOffDates();

        for (List<List<MonthCellDescriptor>> months : calendarView.getRawCells()) {
            for (List<MonthCellDescriptor> weeks : months) {
                for (MonthCellDescriptor cell : weeks) {
                    date.setTime(cell.date);

                    date = AppUtils.startOfDay(date);

                    final Date key = date.getTime();

                    // Cells that fall outside their own month are always shown as a day off.
                    if (cell.currentMonth) {

                        // Cached days take priority; a day-off date or an empty cached list shows
                        // a day off.
                        if (scheduleStore.hasSlots(key) && scheduleStore.getSlots(key) != null) {

                            if (set.contains(key) || scheduleStore.getSlots(key).isEmpty()) {
                                cell.label = getString(R.string.day_off);
                            }
                            else {
                                cell.label = ScheduleSlots.formatCustomSlots(getActivity(), scheduleStore.getSlots(key));
                            }
                        }
                        else {

                            // Uncached days use the default slots built for that single day.
                            ArrayList<Integer> daySlots = SlotMapBuilder.buildSlotsMap(null, key, key).get(key);

                            if (set.contains(key) || daySlots.isEmpty()) {
                                cell.label = getString(R.string.day_off);
                            }
                            else {

                                cell.label = ScheduleSlots.formatDefaultSlots(getActivity(), daySlots);
                            }
                        }
                    }
                    else {
                        cell.label = getString(R.string.day_off);
                    }
                }
            }
        }

        calendarView.refresh();
    }

    // Запрашивает выходные за день из события
    public static class HolidaysActivityCallback implements SlotMapBuilder.ReadyListener {
        /**
         * DayoffCallback reads these to reach the holiday store and the edited date.
         */
        public final FlexScheduleFragment outer;
        public final DateHolder day;

        public HolidaysActivityCallback(FlexScheduleFragment outer, DateHolder day) {
            this.outer = outer;
            this.day = day;
        }

        @Override
        public void onReady() {
            // Days off are requested for exactly the edited day, with the same server-formatted
            // date as both bounds.
            final String date = AppUtils.formatServerDate(day.date);

            SalonRepository.getInstance().getHolidays(date, date, new DayoffCallback(this));
        }
    }
}
