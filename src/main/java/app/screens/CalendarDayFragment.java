package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.api.callbacks.ArrayListSyncCallback;
import app.api.callbacks.SalonRepository;
import app.calendar2.DayoffsCache;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.sessions.SessionActions;
import app.util2.AppUtils;
import app.util2.DateKey;
import dialogs.EmployeeSelectionDialog;
import employee.selection.MasterSelectionHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.dalvetix.R;
import ru.dalvetix.model.AvailableSlots;
import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.SessionActivity;
import ru.dalvetix.view.CalendarGridView;
import ru.dalvetix.view.DayCalendarView;
import trust.ApiProvider;

/**
 * One page of the day view: the time grid and the timeline of one day, with a column per shown
 * master (the masters chosen in the employee selection, else the current employee). A tap opens the
 * session or starts a new one at the tapped time; a long press offers the session menu or pastes a
 * copied session. For a single master with fixed booking times, the grid also shows which
 * quarter hours are open for online booking, and a tap on a marker opens or closes it.
 */
public class CalendarDayFragment extends EventCalendarFragment
        implements DayCalendarView.OnCalendarClickListener, DayCalendarView.OnEventLongClickListener {

    /** Request code of the employee choice for opening a slot (EmployeeSelectionDialog). */
    public static final int REQUEST_SLOT_MASTERS = 3622;
    /** Default visible range when no master works that day: 08:00 to 20:00, in quarter hours. */
    public static final int[] DEFAULT_INTERVAL = {32, 79};

    /** Scroll position shared by the day pages, so a swipe keeps the same hours in view. */
    public static int savedScrollY;

    public Date date;
    public List<Master> masters = new ArrayList<>();
    /** Quarter hours open for online booking, per master, for this day. */
    public HashMap<Master, ArrayList<Integer>> freeSlotsByMaster = new HashMap<>();
    public ScrollView scrollView;
    public CalendarGridView gridView;
    public DayCalendarView dayCalendarView;
    public EmployeeSelectionDialog.SlotAssigner slotsDialogHelper = new EmployeeSelectionDialog.SlotAssigner();
    public SlotsStateDelegateImpl slotsState = new SlotsStateDelegateImpl(this);

    /**
     * The fragment the slot actions (SlotOpenRunnable, SlotToggleCallback) work on.
     */
    public static class SlotsStateDelegate {
        public final CalendarDayFragment fragment;

        public SlotsStateDelegate(CalendarDayFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Tells the grid whether the online-booking markers are shown and on which rows.
     */
    public static final class SlotsStateDelegateImpl extends SlotsStateDelegate implements CalendarGridView.SlotsStateDelegate {

        public SlotsStateDelegateImpl(CalendarDayFragment fragment) {
            super(fragment);
        }

        /**
         * Shown for one master who takes online bookings at fixed times on this weekday.
         */
        public boolean isSlotsStateVisible() {
            if (fragment.masters.size() != 1 || fragment.date == null) {
                return false;
            }
            FixedSlots fixedSlots = fragment.masters.get(0).public_work_slots;
            return fixedSlots != null && !fixedSlots.getDaySlots(fragment.getDayCalendar().get(Calendar.DAY_OF_WEEK)).isEmpty();
        }

        /**
         * A row can be opened when it lies in the master's working time of the day.
         */
        public boolean isSlotAvailable(int slot) {
            if (fragment.masters.isEmpty()) {
                return false;
            }
            for (int[] interval : fragment.workIntervals(fragment.masters.get(0))) {
                if (slot >= interval[0] && slot < interval[1]) {
                    return true;
                }
            }
            return false;
        }
    }

    public Date getSelectedDate() {
        return getDate();
    }

    public final Date getDate() {
        if (date == null) {
            long millis = getArguments() != null
                    ? getArguments().getLong("date_millis", GlobalData.getInstance().getCalendar().getTimeInMillis())
                    : GlobalData.getInstance().getCalendar().getTimeInMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            date = AppUtils.startOfDay(calendar).getTime();
        }
        return date;
    }

    public Calendar getDayCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getDate());
        return calendar;
    }

    @Override
    public Calendar getStartDate() {
        return getDayCalendar();
    }

    @Override
    public Calendar getEndDate() {
        return getDayCalendar();
    }

    public boolean isOnlineMode() {
        return isOnlineAllowed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_day_page, container, false);
        getDate();
        scrollView = view.findViewById(R.id.scroll_view);
        gridView = view.findViewById(R.id.grid_view);
        dayCalendarView = view.findViewById(R.id.day_calendar_view);
        dayCalendarView.setOnDayCalendarClickListener(this);
        dayCalendarView.setEventLongClickListener(this);
        // Item widths depend on the view's width, known only after the first layout.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ListLayoutRemover(this));
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scrollView != null && isResumed()) {
                savedScrollY = scrollView.getScrollY();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrollView != null) {
            scrollView.post(() -> {
                if (scrollView != null) {
                    scrollView.scrollTo(0, savedScrollY);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
        gridView = null;
        dayCalendarView = null;
    }

    /**
     * The masters chosen in the employee selection, else the current employee.
     */
    public final List<Master> loadMasters() {
        ArrayList<Master> result = new ArrayList<>();
        if (getActivity() != null) {
            result.addAll(MasterSelectionHelper.loadSavedMasters(getActivity(), true));
        }
        if (result.isEmpty() && GlobalData.getInstance().resolveCurrentEmployee(true) != null) {
            result.add(GlobalData.getInstance().resolveCurrentEmployee(true));
        }
        return result;
    }

    /**
     * The master's working intervals of this day, in quarter hours [start, end): the day's own
     * schedule when one is loaded, else the weekly working time.
     */
    public final List<int[]> workIntervals(Master master) {
        ArrayList<int[]> result = new ArrayList<>();
        WorkSlots.BreakDetector detector = null;
        ScheduleSlots schedule = scheduleFor(master);
        if (schedule != null && schedule.getSlots() != null && !schedule.getSlots().isEmpty()) {
            detector = new WorkSlots.BreakDetector(schedule);
        } else if (master.workSlots != null && !master.workSlots.getDayList(getDayCalendar().get(Calendar.DAY_OF_WEEK)).isEmpty()) {
            detector = new WorkSlots.BreakDetector(master.workSlots.getDayList(getDayCalendar().get(Calendar.DAY_OF_WEEK)));
        }
        if (detector != null) {
            for (ru.dalvetix.model.WeekDay interval : detector.intervals) {
                if (interval.end > interval.start) {
                    result.add(new int[]{interval.start, interval.end});
                }
            }
        }
        return result;
    }

    public final ScheduleSlots scheduleFor(Master master) {
        if (master.id == GlobalData.getInstance().resolveCurrentEmployee(false).id) {
            ScheduleSlots loaded = slotsByDay.get(getDate());
            if (loaded != null) {
                return loaded;
            }
        }
        for (ScheduleSlots slots : SalonQueries.getScheduleSlotsForMaster(getDate(), getDate(), master.id)) {
            if (AppUtils.isSameDay(slots.day, getDate())) {
                return slots;
            }
        }
        return null;
    }

    /**
     * First and last (inclusive) visible quarter hour: the working time of all shown masters and
     * every session of the day, or 08:00 to 20:00 when there is neither.
     */
    public final int[] visibleInterval() {
        int first = 96;
        int last = -1;
        for (Master master : masters) {
            for (int[] interval : workIntervals(master)) {
                first = Math.min(first, interval[0]);
                last = Math.max(last, interval[1] - 1);
            }
        }
        if (events != null) {
            for (Event event : events) {
                if (event.date != null && event.isActive() && AppUtils.isSameDay(event.date, getDate())) {
                    first = Math.min(first, (int) (event.start_slot / 0.25f));
                    last = Math.max(last, (int) ((event.start_slot + event.duration) / 0.25f) - 1);
                }
            }
        }
        if (last < first) {
            return DEFAULT_INTERVAL.clone();
        }
        return new int[]{Math.max(0, first), Math.min(95, last)};
    }

    @Override
    public void onDataChanged() {
        if (getActivity() == null || getView() == null || dayCalendarView == null) {
            return;
        }
        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);

        masters = loadMasters();
        HashMap<Master, Dayoffs> dayOffs = new HashMap<>();
        HashMap<Master, ArrayList<ScheduleSlots>> schedules = new HashMap<>();
        for (Master master : masters) {
            // A copy: the cached month must not take the day loaded from the server.
            Dayoffs cached = new DayoffsCache(master.id).getDayoffs(getDate());
            Dayoffs dayoffs = new Dayoffs();
            dayoffs.dayoffs = cached.dayoffs != null ? new ArrayList<>(cached.dayoffs) : new ArrayList<String>();
            if (master.id == GlobalData.getInstance().resolveCurrentEmployee(false).id && dayoffDates.contains(getDate())) {
                dayoffs.dayoffs.add(new DateKey(getDate()).text);
            }
            dayOffs.put(master, dayoffs);
            ArrayList<ScheduleSlots> daySchedules = new ArrayList<>();
            ScheduleSlots schedule = scheduleFor(master);
            if (schedule != null) {
                daySchedules.add(schedule);
            }
            schedules.put(master, daySchedules);
        }

        int[] interval = visibleInterval();
        gridView.startHour = interval[0];
        gridView.endHour = interval[1] == 96 ? 96 : interval[1] + 1;
        List<Event> dayEvents = events != null ? events : new ArrayList<Event>();
        dayCalendarView.bindDay(getDate(), dayEvents, masters, dayOffs, schedules, interval);

        boolean slotsVisible = slotsState.isSlotsStateVisible();
        gridView.setSlotsStateDelegate(slotsVisible ? slotsState : null);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dayCalendarView.getLayoutParams();
        params.leftMargin = Math.round(slotsVisible ? gridView.expandedTimelineWidth : gridView.timelineWidth);
        dayCalendarView.setLayoutParams(params);
        gridView.requestLayout();
        if (slotsVisible) {
            loadFreeSlots(masters.get(0));
        }
    }

    /**
     * The master's open booking times of the day: the stored ones at once, then the server's.
     */
    public final void loadFreeSlots(final Master master) {
        ArrayList<Integer> stored = new ArrayList<>();
        for (AvailableSlots slots : AvailableSlots.findByMasterAndDate(master.id, getDate())) {
            if (slots.slots != null) {
                stored.addAll(slots.slots);
            }
        }
        freeSlotsByMaster.put(master, stored);
        if (!isOnlineMode()) {
            return;
        }
        ArrayListSyncCallback callback = new ArrayListSyncCallback(new Callback<ArrayList<Integer>>() {
            @Override
            public void success(ArrayList<Integer> slots, Response response) {
                if (getActivity() == null || gridView == null) {
                    return;
                }
                ArrayList<Integer> list = freeSlotsByMaster.get(master);
                list.clear();
                list.addAll(slots);
                new AvailableSlots(master.id, getDate(), new ArrayList<>(slots)).replaceAndSave();
                gridView.invalidate();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        String day = AppUtils.formatDate(getDate());
        if (master.isAnotherMaster()) {
            ApiProvider.getApi().getFreeSlotsEmployee(master.id, day, SalonRepository.getInstance().getSessionKey(), callback);
        } else {
            ApiProvider.getApi().getFreeSlotsMaster(day, SalonRepository.getInstance().getSessionKey(), callback);
        }
    }

    /**
     * A tap on the timeline: a session opens, free time starts a new session at that time.
     */
    public void handleEventAction(Event event, Master master, int slot) {
        if (event != null) {
            openEvent(this, event);
        } else {
            openNewSession(this, master, getSelectedDate(), slot);
        }
    }

    @Override
    public void onEventLongClick(Event event, Master master, Date date, int slot) {
        SessionActions.INSTANCE.showEventMenu(this, event, null);
    }

    @Override
    public void onEmptySlotLongClick(Master master, Date date, int slot) {
        if (SessionActions.INSTANCE.hasCopiedEvent()) {
            SessionActions.INSTANCE.showInsertDialog(getActivity(), master, date, slot);
        } else {
            openNewSession(this, master, date, slot);
        }
    }

    /**
     * Sessions open for viewing; busy time opens for editing, which needs the server.
     */
    public static void openEvent(Fragment fragment, Event event) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
        if (event.getKind() != Event.EventType.busy) {
            intent.putExtra("view", true);
        } else if (ConnectionManager.instance.isOnline()) {
            intent.putExtra("edit_non_working", true);
        } else {
            AppUtils.showToast(fragment.getContext(), ConnectionManager.instance.isOfflinePreferred()
                    ? R.string.available_online_only : R.string.not_available_offline);
            return;
        }
        intent.putExtra("event_id", event.id);
        fragment.startActivity(intent);
    }

    /**
     * Starts a new session for the master at the given day and quarter hour; the master becomes
     * the chosen employee.
     */
    public static void openNewSession(CalendarDayFragment fragment, Master master, Date date, int slot) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (master != null && master.id != GlobalData.getInstance().resolveCurrentEmployee(true).id) {
            GlobalData.getInstance().setCurrentEmployee(master);
        }
        Intent intent = new Intent(activity, SessionActivity.class);
        intent.putExtra("new", true);
        intent.putExtra("date", date.getTime());
        intent.putExtra("start_time", slot * 0.25f);
        fragment.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The employees chosen for opening a slot get it one after another.
        if ((requestCode & 0xFFFF) == REQUEST_SLOT_MASTERS && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Master> chosen = data.getParcelableArrayListExtra("masters");
            if (chosen != null && !chosen.isEmpty()) {
                slotsDialogHelper.assignMasters(new ArrayList<>(chosen), slotsDialogHelper.slots,
                        slotsDialogHelper.slotIndex, slotsDialogHelper.onDone);
            }
        }
    }
}
