/*
 * Loads three data sets for the range from getStartDate to getEndDate: events, day-offs and the
 * current employee's schedule slots. onDataChanged is called once the loads counted for the
 * current mode have finished. When isOnlineAllowed is true, all three come from loaders with
 * callbacks. Otherwise day-offs and the schedule are read synchronously from local storage, and
 * only events are awaited. Subclasses supply the range, react in onDataChanged and read events,
 * dayoffDates and slotsByDay.
 */
package app.screens;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.calendar2.DayoffsCache;
import app.connection.ConnectivityAwareActivity;
import app.telnovia.ScheduleRequest;
import app.telnovia.ScheduleLoader;
import app.data.SalonQueries;
import app.util2.DateKey;
import app.util2.DayoffsLoader;
import app.util2.EventCache;

import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.ScheduleSlots;

public abstract class EventCalendarFragment extends ConnectivityAwareActivity {

    /**
     * Replaced on each load and sorted by ascending start_slot.
     */
    public List<Event> events;

    public abstract Calendar getStartDate();

    public abstract Calendar getEndDate();

    public abstract void onDataChanged();

    /**
     * The online day-off load clears this set before refilling it. slotsByDay is keyed by day, and
     * each load overwrites the entries for the days it returns.
     */
    public HashSet<Date> dayoffDates = new HashSet<>();
    public HashMap<Date, ScheduleSlots> slotsByDay = new HashMap<>();

    /**
     * Skips the refresh when the fragment has no view.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            if (getView() != null) {
                refresh();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // refresh reads resolveCurrentEmployee(false).id, so it is scheduled only when an employee
        // resolves.
        if (GlobalData.getInstance().resolveCurrentEmployee(false) != null) {
            scheduleRefresh();
        }
    }

    public void refresh() {
        final boolean online = isOnlineAllowed();
        final Runnable afterLoad = new Runnable() {
            // Counts outstanding loads: 3 online (events, day-offs, schedule) and 1 offline
            // (events only). Each callback posts this task to the view's queue, so the decrements
            // run on the main thread, and the last one calls onDataChanged. A callback that skips
            // the post leaves the count above zero for this refresh.
            public int pending = online ? 3 : 1;

            @Override
            public final void run() {
                if (--pending == 0) {
                    onDataChanged();
                }
            }
        };

        // 1. Events
        EventCache.getInstance().loadEvents(getStartDate(), getEndDate(), !online,
            new EventCache.EventsCallback() {
                @Override
                public final void onEventsLoaded(List<Event> events) {
                    // Results that arrive while the fragment is not resumed or has no current
                    // master are dropped, and nothing counts down.
                    if (isResumed() && GlobalData.getInstance().getCurrentMaster() != null) {
                        EventCalendarFragment.this.events = events;
                        Collections.sort(EventCalendarFragment.this.events, new EventStartComparator());
                        if (getView() != null) {
                            getView().post(afterLoad);
                        }
                    }
                }
            }
        );

        // 2. Dayoffs
        Calendar endDate = Calendar.getInstance();
        // A separate Calendar holding the same time as getEndDate(), used as the end bound of the
        // day-off request.
        endDate.setTimeInMillis(getEndDate().getTimeInMillis());
        final DayoffsCache dayoffsCache = new DayoffsCache(GlobalData.getInstance().resolveCurrentEmployee(false).id);
        if (online) {
            DayoffsLoader.getInstance().getAllDayoffs(GlobalData.getInstance().resolveCurrentEmployee(false),
                getStartDate().getTime(), endDate.getTime(),
                new Callback<Dayoffs>() {
                    @Override
                    public final void success(final Dayoffs dayoffs, Response response) {
                        dayoffDates.clear();
                        // Each date string becomes a Date through DateKey. The same strings are
                        // written to the cache and saved, and the offline branch reads them on
                        // later refreshes.
                        for (String date : dayoffs.dayoffs) {
                            dayoffDates.add(new DateKey(date).toDate());
                        }
                        dayoffsCache.replaceDayoffs(dayoffs.dayoffs);
                        dayoffsCache.save();
                        if (getView() != null) {
                            getView().post(afterLoad);
                        }
                    }
                    // Failure still counts down, so onDataChanged fires with the previous
                    // dayoffDates.
                    @Override
                    public final void failure(RetrofitError error) {
                        if (getView() != null) {
                            getView().post(afterLoad);
                        }
                    }
                }
            );
        } else {
            // The set is not cleared here, so dates accumulate across offline refreshes. A string
            // that DateKey.dateFormat cannot parse is added as the current time instead.
            Dayoffs dayoffs = dayoffsCache.getDayoffs(getStartDate().getTime());
            for (String date : dayoffs.dayoffs) {
                Date day;
                try {
                    day = DateKey.dateFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    day = new Date();
                }
                dayoffDates.add(day);
            }
        }

        // 3. Master schedule
        if (online) {
            ScheduleLoader.getInstance().get(new ScheduleRequest(GlobalData.getInstance().resolveCurrentEmployee(false).id, getStartDate().getTime(), getEndDate().getTime()),
                new Callback<ArrayList<ScheduleSlots>>() {
                    @Override
                    public final void success(ArrayList<ScheduleSlots> scheduleResponse, Response response) {
                        for (ScheduleSlots day : scheduleResponse) {
                            // A day already in the map is overwritten by the newer slots.
                            slotsByDay.put(day.day, day);
                        }
                        if (isAdded() && getView() != null) {
                            getView().post(afterLoad);
                        }
                    }
                    @Override
                    public final void failure(RetrofitError error) {
                        if (isAdded() && getView() != null) {
                            getView().post(afterLoad);
                        }
                    }
                }
            );
        } else {
            // Offline slots come from a local query. Nothing counts down for them, since pending
            // starts at 1 in this mode.
            for (ScheduleSlots day : SalonQueries.getCurrentSchedule(getStartDate().getTime(), getEndDate().getTime())) {
                slotsByDay.put(day.day, day);
            }
        }
    }

    /**
     * Removing the pending task before posting merges calls made within 30 ms into one refresh.
     * Nothing is scheduled while there is no view.
     */
    public final void scheduleRefresh() {
        if (getView() != null) {
            getView().removeCallbacks(refreshTask);
            getView().postDelayed(refreshTask, 30);
        }
    }

}
