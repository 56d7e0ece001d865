/*
 * Shows a scrollable month calendar for the current employee, marks the days that have working
 * slots or events, and reports a picked day to the rest of the app as a local broadcast named
 * "evtdchngd" carrying day, zero-based month and year. A MonthScrollListener is installed first;
 * once the start date's month is on screen, setupCalendarAdapters swaps in a scroll listener that
 * queues each visible month in the SlotDateLoader. That listener also fetches the month's working
 * days into the DayAdapter, from the server when online or from local queries otherwise. EventBus
 * events drive later refreshes: a MasterFilter resets the loader queues and rebuilds everything
 * for the newly chosen employee, and a DateHolder re-checks one day's day-off state and re-queues
 * its month. updateDayStates marks each cell as available or not from the CalendarSlotLoader's
 * cache, and markEventDays highlights days with events, each ending with a refresh of the picker.
 */
package app.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.api.callbacks.SalonRepository;
import app.calendar2.AvailableDaysLoader;
import app.calendar2.CalendarSlotLoader;
import app.calendar2.DayAdapter;
import app.calendar2.SlotDateLoader;
import app.calendarsync.FlexScheduleController;
import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;
import app.core.DateRangeStore;
import app.data.SalonQueries;
import app.telnovia.ScheduleRequest;
import app.telnovia.ScheduleLoader;
import app.util2.AppUtils;
import de.greenrobot.event.EventBus;
import employee.selection.MasterSelectionHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.screens.SessionActivity;
import schedule2.DateHolder;
import schedule2.MasterFilter;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthDescriptor;

public class CalendarFragment3 extends ConnectivityAwareActivity implements SlotDateLoader.Listener {

    /**
     * Read from the "contact_id" and "duration" arguments in onCreate, and stay 0 when there are
     * no arguments; both are handed to the CalendarSlotLoader built in setupCalendarAdapters.
     */
    public int contactId = 0;
    public float duration = 0;

    public CalendarPickerView calendarView;
    /**
     * Assigned only by setupCalendarAdapters, which must run before updateDayStates reads its
     * cachedSlots.
     */
    public CalendarSlotLoader availabilityLoader;

    /**
     * Rebuilt on each setupCalendarAdapters call; onDetach saves its cache if one exists.
     */
    public DayAdapter dayAdapter;

    public FlexScheduleController resultHelper;
    /**
     * Holds the months queued for slot loading; its loadedDates, pendingDates and requestQueue are
     * emptied when a MasterFilter event arrives, so months load again for the new employee.
     */
    public SlotDateLoader slotCache;
    public TextView selectedMasterView;
    public MasterSelectionHelper menuHelper;
    public static final int DEFAULT_FLAG = 0;

    /**
     * The loader is made here and again in onCreate, so it is non-null from construction on.
     */
    public CalendarFragment3() {
        scheduleApi = new ScheduleLoader();
    }

    /**
     * Stays -1 unless an "event_id" argument is given; like contactId and duration it is only
     * passed on to CalendarSlotLoader.
     */
    public int eventId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional here; without them the fields keep 0, 0 and -1.
        if (getArguments() != null) {
            contactId = getArguments().getInt("contact_id", 0);
            duration = getArguments().getFloat("duration", 0);

            eventId = getArguments().getInt("event_id", -1);
        }

        // This screen is the loader's Listener; the loader's slotLoader is only wired up later in
        // setupCalendarAdapters.
        slotCache = new SlotDateLoader(this);

        resultHelper = new FlexScheduleController(this);
        scheduleApi = new ScheduleLoader();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_calendar_month, container, false);

        calendarView = ((CalendarPickerView) root.findViewById(R.id.calendar));

        // The globally stored date is the initial selection, falling back to the current moment
        // when none is set.
        Date today = GlobalData.getInstance().getDate();
        if (today == null) {
            today = new Date();
        }

        CalendarPickerView.FluentInitializer calendar = calendarView
                .init(AppUtils.getMinDate(), AppUtils.getMaxDate(), DateRangeStore.instance.getLocale()).inMode(CalendarPickerView.SelectionMode.SINGLE);

        // Both comparisons are strict, so a date exactly equal to the minimum or maximum bound is
        // left unselected rather than passed to withSelectedDate.
        if (today.getTime() > AppUtils.getMinDate().getTime() && today.getTime() < AppUtils.getMaxDate().getTime()) {
            calendar.withSelectedDate(today);
        }

        // Past days are disabled only when the "disable_past" argument is true; no arguments means
        // they stay enabled.
        calendarView.setPastDisabled(getArguments() != null &&
                getArguments().getBoolean("disable_past", false));

        // This first listener waits for the start date's month to scroll into view;
        // setupCalendarAdapters later replaces it with the loading listener.
        calendarView.setOnScrollListener(new MonthScrollListener(this, today));
        calendarView.setOnDateLongClickListener(new CalendarDateListener(this));

        // Inflated without attaching it to the container; updateActionBar places it in the action
        // bar as a custom view.
        actionBarView = inflater.inflate(R.layout.action_bar_calendar_layout, container, false);
        newSessionButton = actionBarView.findViewById(R.id.new_session_button);

        newSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SessionActivity.class);
                intent.putExtra("new", true);

                startActivity(intent);
            }
        });

        // Falls back to the current master when no employee resolves; the label is hidden entirely
        // when the current master has no employees.
        selectedMasterView = (TextView) root.findViewById(R.id.selected_master);

        Master currentEmployee = GlobalData.getInstance().resolveCurrentEmployee(true);
        if (currentEmployee == null) {
            currentEmployee = GlobalData.getInstance().getCurrentMaster();
        }

        if (!GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
            selectedMasterView.setVisibility(View.GONE);
        } else {
            selectedMasterView.setText(getString(R.string.employee_selected, currentEmployee.getName()));
        }

        return root;
    }

    /**
     * Queues are cleared before the view check, so they reset even when the view is gone;
     * calendarView is null after onDestroyView, which makes the handler return early.
     */
    public void onEventMainThread(MasterFilter filterEvent) {
        SlotDateLoader loader = this.slotCache;
        loader.loadedDates.clear();
        loader.pendingDates.clear();
        loader.requestQueue.clear();

        TextView masterName = selectedMasterView;
        if (masterName == null || calendarView == null) {
            return;
        }
        masterName.setText(getString(R.string.employee_selected, GlobalData.getInstance().resolveCurrentEmployee(true).getName()));

        // clear the current selection
        CalendarPickerView picker = calendarView;
        // Undoes the highlights that markEventDays added, before the picker is re-initialised.
        for (MonthCellDescriptor cell : picker.highlightedCells) {
            cell.highlighted = false;
        }
        picker.highlightedCells.clear();
        picker.highlightedCals.clear();
        picker.refresh();

        if (calendarView != null) {
            Date today = GlobalData.getInstance().getDate();

            // Re-initialises the picker over the full range, selecting the stored date or, if none
            // is stored, the current moment.
            CalendarPickerView.FluentInitializer calendar = calendarView
                    .init(AppUtils.getMinDate(), AppUtils.getMaxDate(), DateRangeStore.instance.getLocale()).inMode(CalendarPickerView.SelectionMode.SINGLE);
            calendar.withSelectedDate(today == null ? new Date() : today);
        }

        // A fresh DayAdapter and CalendarSlotLoader are built for the new employee;
        // updateDayStates is then queued on the view so it runs after the current main-thread
        // work.
        this.setupCalendarAdapters();

        calendarView.post(new Runnable() {
            @Override
            public void run() {
                updateDayStates();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the low 16 bits reach the handler, e.g. a code of 0x10005 arrives as 5.
        int request = 0xFFFF & requestCode;

        this.resultHelper.handleEditResult(request, resultCode, intent);
    }

    public ScheduleLoader scheduleApi;

    public View actionBarView;
    public View newSessionButton;

    @Override
    public void onResume() {
        super.onResume();

        // The action bar is only touched while visible; onCreateOptionsMenu also calls
        // updateActionBar.
        if (isVisible()) {
            updateActionBar();
        }

        // The employee label is recomputed on every resume using the same rule as onCreateView;
        // selectedMasterView must already exist from onCreateView.
        if (!GlobalData.getInstance().getCurrentMaster().hasEmployees()) {
            selectedMasterView.setVisibility(View.GONE);
        } else {
            selectedMasterView.setText(getString(R.string.employee_selected, GlobalData.getInstance().resolveCurrentEmployee(true).getName()));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registration here pairs with the unregister in onDetach, so events are received only
        // while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        // The day cache is saved before unregistering, and only when an adapter was ever built.
        if (dayAdapter != null && dayAdapter.cache != null) {
            dayAdapter.cache.save();
        }

        EventBus.getDefault().unregister(this);

        super.onDetach();
    }

    /**
     * Each call replaces the DayAdapter, the CalendarSlotLoader and the picker's scroll listener,
     * and then recomputes availability once. It is called by MonthScrollListener and by the
     * MasterFilter handler.
     */
    public final void setupCalendarAdapters() {
        final CalendarPickerView.OnDateSelectedListener listener = new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Calendar.MONTH is zero-based, so a pick of 5 March is sent as day 5, month 2 and
                // the year.
                Calendar calendar = DateRangeStore.instance.newCalendar();
                calendar.setTime(date);

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                Intent intent = new Intent("evtdchngd");
                intent.putExtra("day", dayOfMonth);
                intent.putExtra("month", month);
                intent.putExtra("year", year);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

            @Override
            public void onDateUnselected(Date date) {

            }
        };

        dayAdapter = new DayAdapter(getActivity(), calendarView);
        dayAdapter.selectionListener = new DateSelectionWrapper(listener);

        this.availabilityLoader = new CalendarSlotLoader(getActivity(), contactId, eventId, duration);
        // When slots finish loading, availability is recomputed so new data shows on the cells.
        this.availabilityLoader.host = new CalendarSlotLoader.RefreshHost() {
            @Override
            public void onSlotsLoaded() {
                updateDayStates();
            }
        };
        // Later loadNext calls on slotCache use this newly built loader.
        slotCache.slotLoader = availabilityLoader;

        // Replacing the scroll listener also ends MonthScrollListener's start-date check for this
        // view.
        calendarView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int countVisible, int totalItemCount) {

                MonthDescriptor day = (MonthDescriptor) calendarView.getItemAtPosition(firstVisibleItem);
                // The value shown is the year of the first visible month.
                setMonthTitle(day.year);

                Calendar cal = DateRangeStore.instance.newCalendar();

                for (int i = 0; i < countVisible; i++) {
                    MonthDescriptor visibleDay = (MonthDescriptor) calendarView.getItemAtPosition(firstVisibleItem + i);

                    // Each visible month is queued for slot loading; loading starts with the
                    // single loadNext after this loop.
                    slotCache.addDate(visibleDay.date);

                    cal.setTime(visibleDay.date);
                    // Month bounds: for a month dated 15 March, startOfMonth gives 1 March, adding
                    // a month gives 1 April, and stepping back a day gives 31 March.
                    cal = AppUtils.startOfMonth(cal);

                    Date firstDayOfMonth = cal.getTime();

                    cal.add(Calendar.MONTH, 1);
                    cal.add(Calendar.DAY_OF_YEAR, -1);

                    Date lastDayOfMonth = cal.getTime();

                    // Working days come from the server when online and from the local database
                    // otherwise; both paths add the same kind of day.
                    if (isOnlineAllowed()) {
                        ScheduleLoader schedule = CalendarFragment3.this.scheduleApi;
                        Master master = GlobalData.getInstance().resolveCurrentEmployee(true);

                        Callback<ArrayList<ScheduleSlots>> callback = new Callback<ArrayList<ScheduleSlots>>() {
                            @Override
                            public void success(ArrayList<ScheduleSlots> scheduleSlotses, Response response) {
                                boolean changed = false;
                                for (ScheduleSlots slot : scheduleSlotses) {
                                    // Day-offs and days already present are skipped, so repeated
                                    // scrolling adds no duplicates and only real additions trigger
                                    // a redraw.
                                    if (!slot.isDayoff() && !dayAdapter.dates.contains(slot.day)) {
                                        dayAdapter.dates.add(slot.day);
                                        changed = true;
                                    }
                                }

                                if (changed) {
                                    dayAdapter.notifyDataChanged();
                                }
                            }

                            // On failure nothing is added and the known dates stay as they were.
                            @Override
                            public void failure(RetrofitError error) {
                            }
                        };

                        schedule.get(new ScheduleRequest(master.id, firstDayOfMonth, lastDayOfMonth,
                                Long.MAX_VALUE), callback);
                    } else {
                        // The offline query runs synchronously on this scroll callback.
                        List<ScheduleSlots> schedule = SalonQueries.getScheduleSlotsForMaster(firstDayOfMonth, lastDayOfMonth,
                                GlobalData.getInstance().resolveCurrentEmployee(true).id);

                        boolean changed = false;
                        for (ScheduleSlots slots : schedule) {
                            if (slots.isDayoff() || dayAdapter.dates.contains(slots.day)) {
                                continue;
                            }

                            dayAdapter.dates.add(slots.day);
                            changed = true;
                        }

                        if (changed) {
                            dayAdapter.notifyDataChanged();
                        }
                    }
                }

                slotCache.loadNext();

                // The visible months are collected again and passed to the adapter, skipped when
                // nothing is visible.
                ArrayList<MonthDescriptor> days = new ArrayList<>(countVisible);
                for (int i = 0; i < countVisible; i++) {
                    days.add((MonthDescriptor) calendarView.getItemAtPosition(firstVisibleItem + i));
                }

                if (!days.isEmpty()) {
                    dayAdapter.updateDays(days);
                }
            }
        });

        // The same listener is used both by the picker directly and by the DayAdapter through
        // DateSelectionWrapper.
        this.calendarView.setOnDateSelectedListener(listener);

        updateDayStates();
    }

    /**
     * The holiday request covers exactly one day, with start and end both set to that day's key;
     * success exits if the screen is detached or the adapter was never built.
     */
    public void onEventMainThread(final DateHolder calendarDate) {
        String starting = AppUtils.formatDateKey(calendarDate.date);

        if (isOnlineAllowed()) {
            SalonRepository.getInstance().getHolidays(starting, starting, new Callback<Dayoffs>() {
                @Override
                public void success(Dayoffs dayoffs, Response response) {
                    if (getActivity() == null || dayAdapter == null) {
                        return;
                    }

                    dayAdapter.setDayoff(calendarDate.date, dayoffs.isDayoff(calendarDate.date));
                    dayAdapter.notifyDataChanged();
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }

        // Only the day is set to 1; the time of day is kept from calendarDate.date, so the lookup
        // matches a loadedDates entry only with that same time.
        Calendar cal = AppUtils.calendarOf(calendarDate.date);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        Date firstDate = cal.getTime();

        // A month already loaded is moved back into the queue by removing it from loadedDates and
        // adding it again; months not yet loaded are left alone.
        if (slotCache.loadedDates.contains(firstDate)) {
            slotCache.loadedDates.remove(firstDate);
            slotCache.addDate(firstDate);
        }
    }

    @Override
    public void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        state.ordinal();
    }

    /**
     * Needs a host activity, because getActivity() is dereferenced; the custom view is added only
     * while actionBarView exists.
     */
    public final void updateActionBar() {
        ActionBar bar = getActivity().getActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(R.string.title_calendar);

            if (actionBarView != null) {
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                bar.setCustomView(actionBarView, lp);
                bar.setDisplayShowCustomEnabled(true);

                // The title is set to the current year from a fresh calendar.
                Calendar cal = DateRangeStore.instance.newCalendar();
                setMonthTitle(cal.get(Calendar.YEAR));
            }
        }
    }

    /**
     * Writes the given number as plain text; every caller passes a year.
     */
    public final void setMonthTitle(int month) {
        if (actionBarView != null) {
            TextView monthText = (TextView) actionBarView.findViewById(R.id.tv_month);
            monthText.setText(String.valueOf(month));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detaches the custom view; updateActionBar puts it back on the next visible resume or
        // menu creation.
        ActionBar bar = getActivity().getActionBar();
        if (bar != null) {
            bar.setCustomView(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (dayAdapter != null) {
            // Stops the shared AvailableDaysLoader, reached through the adapter's activity.
            AvailableDaysLoader.getInstance(dayAdapter.activity.getApplicationContext()).stop();
        }

        // Handlers that check calendarView for null stop working on the destroyed view from here
        // on.
        this.calendarView = null;
        this.actionBarView = null;

        slotCache.loading = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.main, menu);

        // The helper is made lazily here or in onOptionsItemSelected, whichever runs first.
        if (menuHelper == null) menuHelper = new MasterSelectionHelper(this, false);
        menuHelper.addMenuItem(menu);

        setupTodayIcon(menu);

        updateActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Scrolling to today consumes the event; account switching falls through to the menu
        // helper and the superclass.
        if (item.getItemId() == R.id.action_today) {
            this.calendarView.scrollToToday();
            return true;
        }

        if (item.getItemId() == R.id.action_switch_account) {
            showAccountSwitcher();
        }

        if (menuHelper == null) menuHelper = new MasterSelectionHelper(this, false);
        menuHelper.handleMenuItem(item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Counts events per day of evt.date, time of day ignored. Only the current employee's events
     * of kind event with a contact and state waiting, accepted or done are counted. An empty list
     * or a missing view returns before any existing marks are cleared.
     */
    public final void markEventDays(List<Event> events) {
        if (calendarView == null)
            return;

        if (events.size() == 0)
            return;

        HashMap<Date, Integer> eventDates = new HashMap<>();
        Calendar eventCal = DateRangeStore.instance.newCalendar();

        Calendar lastAddedDate = null;

        // Counts each event id once, so ids 7, 7 and 9 on the same day give that day a count of 2.
        HashSet<Integer> processed = new HashSet<>();

        for (Event evt : events) {
            if (evt.master_id != GlobalData.getInstance().resolveCurrentEmployee(true).id || evt.getKind() != Event.EventType.event)
                continue;

            if (evt.contact == null)
                continue;

            if (evt.state != Event.EventState.waiting && evt.state != Event.EventState.accepted && evt.state != Event.EventState.done)
                continue;

            eventCal.setTime(evt.date);

            boolean sameDay = lastAddedDate != null &&
                    lastAddedDate.get(Calendar.YEAR) == eventCal.get(Calendar.YEAR) &&
                    lastAddedDate.get(Calendar.DAY_OF_YEAR) == eventCal.get(Calendar.DAY_OF_YEAR);

            if (!sameDay) {
                lastAddedDate = (Calendar) eventCal.clone();
            }

            // Truncating to midnight makes every time on one day share a key, e.g. 10:30 and 16:00
            // on 5 May both count under 5 May 00:00.
            eventCal.set(Calendar.HOUR_OF_DAY, 0);
            eventCal.set(Calendar.MINUTE, 0);
            eventCal.set(Calendar.SECOND, 0);
            eventCal.set(Calendar.MILLISECOND, 0);
            Date dayKey = eventCal.getTime();

            Integer count = eventDates.get(dayKey);

            if (!processed.contains(evt.id)) {
                eventDates.put(dayKey, count == null ? 1 : count + 1);
            }

            processed.add(evt.id);
        }

        CalendarPickerView calendarView = this.calendarView;

        Calendar eventDate;
        Calendar date;

        // eventCounts is rebuilt from scratch, while highlightedCells and highlightedCals are only
        // appended to here and emptied by the MasterFilter handler.
        calendarView.eventCounts.clear();
        //iterate the days
        for (Date d : eventDates.keySet()) {
            eventDate = Calendar.getInstance(calendarView.locale);
            eventDate.setTime(d);

            date = Calendar.getInstance(calendarView.locale);

            CalendarPickerView.MonthCellWithMonthIndex found = null;

            // Incremented once per month list, so it holds the index of the month whose grid held
            // the match.
            int weekCounter = 0;

            //find the cell for the day
            loop:
            for (List<List<MonthCellDescriptor>> monthHolder : calendarView.cells) {
                for (List<MonthCellDescriptor> weekCells : monthHolder) {
                    for (MonthCellDescriptor cell : weekCells) {
                        date.setTime(cell.date);

                        //check if the dates match within the current month
                        if (CalendarPickerView.sameDate(date, eventDate) && cell.currentMonth) {
                            found = new CalendarPickerView.MonthCellWithMonthIndex(cell, weekCounter);
                            break loop;
                        }
                    }
                }

                weekCounter++;
            }

            // Days outside the picker's loaded months find no cell and get no mark.
            if (found != null) {
                Calendar onDate = Calendar.getInstance(calendarView.locale);
                onDate.setTime(d);

                MonthCellDescriptor cell = found.cell;
                //mark that this cell has an event
                int count = eventDates.get(d);

                calendarView.eventCounts.put(d, count);
                cell.eventCount = count;

                calendarView.highlightedCells.add(cell);
                // and on what date the event is present
                calendarView.highlightedCals.add(onDate);

                //mark the cell as on event date
                cell.highlighted = true;
            }
        }

        calendarView.refresh();
    }

    /**
     * A day with no cache entry counts as available, while a day cached with an empty slot list is
     * unavailable. The cache key is the cell date with its time cleared by the loader, using a
     * default-locale calendar.
     */
    public final void updateDayStates() {
        CalendarPickerView calendarView = this.calendarView;
        if (calendarView == null) {
            return;
        }

        List<List<List<MonthCellDescriptor>>> cells = calendarView.getRawCells();

        if (cells == null)
            return;

        for (List<List<MonthCellDescriptor>> monthHolder : cells) {
            for (List<MonthCellDescriptor> weekCells : monthHolder) {
                for (MonthCellDescriptor cell : weekCells) {
                    CalendarSlotLoader loader = availabilityLoader;

                    Date date = cell.date;
                    boolean available = true;

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    loader.clearTime(cal);

                    if (loader.cachedSlots.containsKey(cal.getTime())) {
                        available = !loader.cachedSlots.get(cal.getTime()).isEmpty();
                    }

                    // The expression equals available; each cell is overwritten on every call.
                    cell.available = false || available;
                }
            }
        }

        calendarView.refresh();
    }

    /**
     * Adapts the picker's date listener to the DayAdapter's listener type by holding it.
     */
    public static final class DateSelectionWrapper implements DayAdapter.DateSelectionListener {
        public final CalendarPickerView.OnDateSelectedListener listener;

        public DateSelectionWrapper(CalendarPickerView.OnDateSelectedListener listener) {
            this.listener = listener;
        }
    }

}
