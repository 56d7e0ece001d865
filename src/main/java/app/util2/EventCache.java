/*
 * Singleton cache of events keyed by week, where the key is the number of whole days from the
 * epoch to that week's Monday. loadEvents splits long ranges into 128-day chunks that
 * EventLoadCallback chains. It widens each range to whole Monday-to-Sunday weeks. Each week is
 * served from cache by fetchEvents or loaded through SalonRepository with a DayLoadCallback.
 * Per-request counters in LoadRequest make onLoadComplete wait until every week has reported. It
 * then filters the result to the requested days, sorts it and hands it to the caller's callback.
 * invalidateDay drops a week's cached entry so the next load goes back to the network.
 */
package app.util2;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import schedule2.DateHolder;
import de.greenrobot.event.EventBus;

public final class EventCache{

    /**
     * Starts at 1 so that -1 can mean a load with no callback and no LoadRequest.
     */
    public int nextRequestId = 1;
    /**
     * Week key to the time of the last load in seconds. It is read with a default of 0, so a week
     * never recorded always counts as stale.
     */
    public SparseIntArray loadTimes = new SparseIntArray(100);
    /**
     * Week key to the request ids waiting on a network load that is still running. An entry here
     * means that load was already started, so later requests only join it.
     */
    public SparseArray<List<Integer>> pendingRequests = new SparseArray<List<Integer>>(100);
    public SparseArray<List<Event>> eventsByDay = new SparseArray<List<Event>>(100);
    public SparseArray<LoadRequest> pendingLoads = new SparseArray<LoadRequest>(100);
    /**
     * Request id to the events gathered so far, kept only while that request still has weeks
     * outstanding.
     */
    public SparseArray<List<Event>> accumulatedEvents = new SparseArray<List<Event>>(100);

    /**
     * The instance is created on the first call and reused after that.
     */
    public static EventCache getInstance() {
        if (EventCache.instance == null) {
            EventCache.instance = new EventCache();
        }

        return EventCache.instance;
    }

    public static EventCache instance;

    public final List<Event> fetchEvents(final Calendar start, final Calendar end) {
        // Day index is the epoch millis divided by 86,400,000. It matches the week keys only when
        // start is the Monday window start that loadEvents passes.
        final int day = (int) (start.getTimeInMillis()/(24 * 3600 * 1000));

        List<Event> result = eventsByDay.get(day);

        // The database is queried only on a miss or an empty cached list, and only with a current
        // user. Without a user, the cached value, possibly null, is returned as is.
        if ((result == null || result.isEmpty()) && GlobalData.getInstance().getCurrentUser() != null) {
            result = SalonQueries
                    .getEventsForUserInRange(GlobalData.getInstance().getCurrentUser(), start, end);

            eventsByDay.put(day, result);
        }

        return result;
    }

    public final void requestEvents(final Calendar date, final EventCache.EventsCallback callback, final boolean silent) {
        // The end is a clone, so later changes to start and end never affect each other.
        this.loadEvents(date, (Calendar)date.clone(), silent, callback);
    }

    public final void loadEvents(final Calendar start, final Calendar end, final boolean silent, EventsCallback callback) {
        int interval = ListUtils.daysBetween(start, end);

        // Long intervals are split into chunks of at most 128 days that are loaded one after another
        if (interval > 365) {
            // Lists every day of the range. For example, 400 days become chunks of 128, 128, 128
            // and 16, so rangesList holds four ranges.
            List<Date> datesList = new ArrayList<Date>();

            Calendar iterator = (Calendar) start.clone();
            while (iterator.getTimeInMillis() <= end.getTimeInMillis()) {
                datesList.add(iterator.getTime());
                iterator.add(Calendar.DAY_OF_YEAR, 1);
            }

            ArrayList<DateRange> rangesList = new ArrayList<DateRange>();

            while (!datesList.isEmpty()) {
                int sublistSize = Math.min(datesList.size(), 128);

                rangesList.add(new DateRange(datesList.get(0), datesList.get(sublistSize-1)));

                for (int s = 0; s < sublistSize; s += 1) {
                    datesList.remove(0);
                }
            }

            HashMap<Integer, Event> result = new HashMap<Integer, Event>();

            EventCache.EventsCallback cb = new EventLoadCallback(this, result, rangesList, callback, silent);


            // Only the first chunk is started here. The remaining ranges stay in rangesList for
            // the chained callback.
            DateRange firstRange = rangesList.remove(0);

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(firstRange.start);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(firstRange.end);

            this.loadEvents(startCal, endCal, silent, cb);

            return;
        }

        Calendar startWeekDate =  ListUtils.startOfDay(start);
        Calendar endWeekDate = ListUtils.startOfDay(end);

        Log.d(EventCache.class.getSimpleName(), "load events for interval: " + ListUtils.formatDate(startWeekDate.getTime()) + " " + ListUtils.formatDate(endWeekDate.getTime()));

        int requestId = -1;
        LoadRequest loadRequest = null;

        // pendingCount starts at 1 as a guard, so the request cannot finish while weeks are still
        // being counted. The call to onLoadComplete after the loop removes that guard.
        if (callback != null) {
            loadRequest = new LoadRequest(startWeekDate, endWeekDate, callback);
            loadRequest.pendingCount += 1;

            requestId = nextRequestId;
            nextRequestId += 1;
            pendingLoads.append(requestId, loadRequest);
        }

        // Widens the range to whole weeks. For example, Wednesday to Friday of one week becomes
        // Monday to Sunday, and the loop below runs once, because the next Monday is past that
        // Sunday.
        Calendar startInterval = EventCache.startOfWeek(startWeekDate);

        Calendar endInterval = (Calendar)endWeekDate.clone();

        while (endInterval.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
            endInterval.add(Calendar.DAY_OF_YEAR, 1);

        // Compares whole-day indices, so the time of day in the two calendars does not affect the
        // count.
        while (startInterval.getTimeInMillis() / (24 * 3600 * 1000) < endInterval.getTimeInMillis() / (24 * 3600 * 1000)){
            final int day = (int) (startInterval.getTimeInMillis() / (24 * 3600 * 1000));

            final Calendar endDate = (Calendar)startInterval.clone();
            endDate.add(Calendar.DAY_OF_YEAR, 6);


            final int currentTime = (int) (System.currentTimeMillis() / 1000);

            int lastLoadTime = this.loadTimes.get(day, 0);

            // With requestId -1 no LoadRequest is stored, so get returns null and nothing is
            // counted.
            LoadRequest currentRequest = this.pendingLoads.get(requestId);
            if (currentRequest != null) {
                currentRequest.pendingCount += 1;
            }

            Log.d(EventCache.class.getSimpleName(), "load events for interval " + day + ": " + ListUtils.formatDate(startInterval.getTime()));

            // Cached events are considered fresh for five minutes
            if (currentTime - lastLoadTime < 5*60 || silent) {
                Log.d(EventCache.class.getSimpleName(), "cache is valid for interval: " + ListUtils.formatDate(startInterval.getTime()));
                // Silent loads always take this branch and use whatever the cache holds, whatever
                // its age.
                this.onLoadComplete(requestId, this.fetchEvents(startInterval, endDate));
            } else {
                List<Integer> day_requests = this.pendingRequests.get(day);

                // A load for this week is already running, so the request only joins its waiting
                // list and starts no second network call.
                if (day_requests != null) {
                    if (requestId >= 0)
                        day_requests.add(requestId);
                } else {
                    day_requests = new ArrayList<Integer>();

                    if (requestId >= 0)
                        day_requests.add(requestId);

                    this.pendingRequests.put(day, day_requests);

                    // The week key and window bounds are handed to DayLoadCallback. Its own code
                    // decides how the waiting request ids are completed.
                    SalonRepository.getInstance().loadEventsPaged(startInterval.getTime(), endDate.getTime(), true, new DayLoadCallback(this, day, startInterval, endDate));
                }
            }

            // Cloned rather than changed in place because the previous instance was passed to
            // DayLoadCallback. Windows advance a week, Monday to Monday, the key invalidateDay
            // clears.
            startInterval = (Calendar)startInterval.clone();
            startInterval.add(Calendar.DAY_OF_YEAR, 7);
        }

        // Removes the initial guard count. If every week was served from cache, this call delivers
        // the callback.
        if (loadRequest != null)
            this.onLoadComplete(requestId, null);
    }

    public final void onLoadComplete(int requestId, List<Event> result) {
        // Missing ids, including -1 for loads without a callback, return at once.
        LoadRequest request = EventCache.this.pendingLoads.get(requestId);

        if (request == null)
            return;

        // A fresh list is the default when nothing has been gathered yet for this id.
        List<Event> accumulatedResult = EventCache.this.accumulatedEvents.get(requestId, new ArrayList<Event>());

        request.pendingCount -= 1;

        if (result != null)
            accumulatedResult.addAll(result);

        // While weeks are outstanding, the partial list is stored back. On the last week, both
        // maps are cleared before the callback runs.
        if (request.pendingCount > 0) {
            EventCache.this.accumulatedEvents.put(requestId, accumulatedResult);
        } else {
            EventCache.this.accumulatedEvents.delete(requestId);
            EventCache.this.pendingLoads.delete(requestId);

            List<Event> resultList = new ArrayList<Event>(accumulatedResult.size());

            for (Event e : accumulatedResult) {
                // Keeps events dated from start through end inclusive, with both bounds set to
                // midnight. This drops events from the padding days added to fill out whole weeks.
                if (!e.date.before(request.start.getTime()) && !request.end.getTime().before(e.date))
                    resultList.add(e);
            }

            // Sorted by ascending end date.
            Collections.sort(resultList, new EventDateComparator());

            request.callback.onEventsLoaded(resultList);
        }
    }

    /**
     * Steps back one day at a time until Monday, so a Monday input comes back as an unchanged
     * clone. The time of day is kept.
     */
    public static Calendar startOfWeek(final Calendar date) {
        Calendar result =  (Calendar)date.clone();

        while (result.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            result.add(Calendar.DAY_OF_YEAR, -1);
        }

        return result;

    }

    public final void invalidateDay(final Date date) {
        // Builds the key the same way loadEvents does, from midnight back to Monday, so it clears
        // the same entry.
        Calendar startInterval = EventCache.startOfWeek(ListUtils.startOfDay(ListUtils.toCalendar(date)));

        int day = (int) (startInterval.getTimeInMillis()/(24 * 3600 * 1000));

        this.eventsByDay.delete(day);
        this.loadTimes.delete(day);

        // Posts the date on the event bus so subscribers learn that this week's data is stale.
        EventBus.getDefault().post(new DateHolder(date));

        Log.d(EventCache.class.getSimpleName(), "invalidate cache for interval " + day + ": " + ListUtils.formatDate(startInterval.getTime()));
    }

    /**
     * One caller's load: its day-aligned bounds, its callback, and how many weeks plus the guard
     * are still outstanding.
     */
    public static final class LoadRequest {
        public EventCache.EventsCallback callback = null;
        public Calendar start = null;
        public Calendar end = null;
        public int pendingCount = 0;

        public LoadRequest(final Calendar start, final Calendar end, final EventCache.EventsCallback callback) {
            this.start = ListUtils.startOfDay(start);
            this.end = ListUtils.startOfDay(end);
            this.callback = callback;
        }
    }

    public interface EventsCallback {
        void onEventsLoaded(final List<Event> result);
    }

}
