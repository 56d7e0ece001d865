/*
 * Backs one page of the week calendar. The first day comes from the "date_millis" argument or,
 * without it, from the global week start; it is cached and handed out as copies. onCreateView
 * wires the week view's taps to CalendarActionHandler and its long presses to this fragment. When
 * data arrives, onDataChanged keeps only the current employee's sessions and computes the visible
 * quarter-hour range with visibleBounds. It then passes that range, the inherited day-off dates
 * and per-day schedules, and the employee's weekly work slots to the grid and the week view.
 */
package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.sessions.SessionActions;
import app.util2.AppUtils;
import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import ru.dalvetix.model.WeekDay;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.view.CalendarGridView;
import ru.dalvetix.view.DayCalendarView;
import ru.dalvetix.view.WeekCalendarView;

/**
 * One page of the week view: seven days from the page's start date for the current employee, with
 * days off, the days' schedules and the sessions. A tap opens the session or starts a new one
 * (SessionOpener); a long press offers the session menu or pastes a copied session.
 */
public class SessionHostFragment extends EventCalendarFragment implements DayCalendarView.OnEventLongClickListener {
    /** Visible range when nobody works that week: 08:00 to 20:00, end exclusive. */
    public static final int[] DEFAULT_BOUNDS = {32, 80};

    /**
     * Filled lazily by getStartCalendar and kept for the fragment's life, so a later change to the
     * arguments is not picked up.
     */
    public Calendar startCalendar;
    /**
     * The three views below are set in onCreateView and nulled in onDestroyView; onDataChanged
     * checks weekView before using them.
     */
    public ScrollView scrollView;
    public CalendarGridView gridView;
    public WeekCalendarView weekView;

    /**
     * The first day of the page, at the start of the day.
     */
    public Calendar getStartCalendar() {
        if (startCalendar == null) {
            Calendar calendar = Calendar.getInstance();
            // Either fallback, missing arguments or a missing key, uses the global week start.
            long millis = getArguments() != null
                    ? getArguments().getLong("date_millis", GlobalData.getInstance().getWeekStart().getTimeInMillis())
                    : GlobalData.getInstance().getWeekStart().getTimeInMillis();
            calendar.setTimeInMillis(millis);
            // Normalised to midnight so that every day stepped from it in visibleBounds is the
            // same kind of Date used to look up slotsByDay.
            startCalendar = AppUtils.startOfDay(calendar);
        }
        // A clone, so getEndDate and visibleBounds can add days without moving the cached start.
        return (Calendar) startCalendar.clone();
    }

    @Override
    public Calendar getStartDate() {
        return getStartCalendar();
    }

    @Override
    public Calendar getEndDate() {
        Calendar end = getStartCalendar();
        // Six days after the start is the seventh day of the page, also at midnight, so the range
        // is start to end inclusive.
        end.add(Calendar.DAY_OF_YEAR, 6);
        return end;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_week_page, container, false);
        scrollView = view.findViewById(R.id.scroll_view);
        gridView = view.findViewById(R.id.grid_view);
        weekView = view.findViewById(R.id.week_calendar_view);
        weekView.setListener(new CalendarActionHandler(this));
        weekView.setEventLongClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
        gridView = null;
        weekView = null;
    }

    /**
     * First and last (exclusive) visible quarter hour over the week: the working time and every
     * session.
     */
    public final int[] visibleBounds(Master master) {
        // Starts inverted (first past the last quarter, last at zero), so if no interval or
        // session widens it, last <= first and the default range is returned.
        int first = 96;
        int last = 0;
        Calendar day = getStartCalendar();
        for (int i = 0; i < 7; i++) {
            WorkSlots.BreakDetector detector = null;
            // A day's own schedule wins; only when it is missing or empty does the master's weekly
            // list for that weekday apply.
            ScheduleSlots schedule = slotsByDay.get(day.getTime());
            if (schedule != null && schedule.getSlots() != null && !schedule.getSlots().isEmpty()) {
                detector = new WorkSlots.BreakDetector(schedule);
            } else if (master.workSlots != null && !master.workSlots.getDayList(day.get(Calendar.DAY_OF_WEEK)).isEmpty()) {
                detector = new WorkSlots.BreakDetector(master.workSlots.getDayList(day.get(Calendar.DAY_OF_WEEK)));
            }
            if (detector != null) {
                for (WeekDay interval : detector.intervals) {
                    // Empty or reversed intervals are ignored so they cannot widen the range.
                    if (interval.end > interval.start) {
                        first = Math.min(first, interval.start);
                        last = Math.max(last, interval.end);
                    }
                }
            }
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        // events must be non-null here; onDataChanged replaces it with a filtered list before
        // calling. start_slot and duration are in hours: start 9.5 and duration 1.2 give first 38
        // and last ceil(42.8) = 43.
        for (Event event : events) {
            if (event.date != null && event.isActive()) {
                first = Math.min(first, (int) (event.start_slot / 0.25f));
                last = Math.max(last, (int) Math.ceil((event.start_slot + event.duration) / 0.25f));
            }
        }
        if (last <= first) {
            return DEFAULT_BOUNDS.clone();
        }
        // Clamped to the day's 0..96 quarter hours.
        return new int[]{Math.max(0, first), Math.min(96, last)};
    }

    @Override
    public void onDataChanged() {
        if (getActivity() == null || getView() == null || weekView == null) {
            return;
        }
        getView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // Only this master's sessions stay in events, so later calls to visibleBounds see the
        // filtered list too.
        Master master = GlobalData.getInstance().resolveCurrentEmployee(false);
        ArrayList<Event> weekEvents = new ArrayList<>();
        if (events != null) {
            for (Event event : events) {
                if (event.master_id == master.id) {
                    weekEvents.add(event);
                }
            }
        }
        events = weekEvents;
        int[] bounds = visibleBounds(master);
        // These fields receive quarter-hour indices, not hours.
        gridView.startHour = bounds[0];
        gridView.endHour = bounds[1];
        gridView.requestLayout();
        // An empty WorkSlots stands in when the master has none, so setData always gets an object.
        WorkSlots workSlots = master.workSlots != null ? master.workSlots : new WorkSlots();
        weekView.setData(getStartCalendar().getTime(), weekEvents, dayoffDates, slotsByDay, workSlots, bounds);
        weekView.invalidate();
    }

    @Override
    public void onEventLongClick(Event event, Master master, Date date, int slot) {
        SessionActions.INSTANCE.showEventMenu(this, event, null);
    }

    @Override
    public void onEmptySlotLongClick(Master master, Date date, int slot) {
        // Runs the opener at once on the calling thread instead of posting it.
        new MasterSlotOpener(this, master, date, slot).run();
    }
}
