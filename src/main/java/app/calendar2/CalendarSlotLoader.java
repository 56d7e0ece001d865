package app.calendar2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;

import retrofit.Callback;

/**
 * Free slots (quarter-hour indices) per day for a session of a given length, loaded one date range
 * at a time. Days asked for while a request runs wait in pendingDates and go out with the next
 * request; loaded days stay in cachedSlots. Keys are dates with the time of day cleared.
 */
public class CalendarSlotLoader {
    /** Longest range one request covers; later pending days wait for the next one. */
    public static final long MAX_RANGE_MS = 30 * 24 * 60 * 60 * 1000L;

    public final Context context;
    /** The master (or employee) whose free time is asked for; 0 is the signed-in master. */
    public int entityId;
    /** The session left out of the busy time (the one being moved); -1 for none. */
    public int columns;
    /** The session length in hours. */
    public float density;

    public boolean loading = false;
    public RefreshHost host;

    public final TreeSet<Date> pendingDates = new TreeSet<>();
    public final TreeSet<Date> loadingDates = new TreeSet<>();
    public final TreeMap<Date, ArrayList<Integer>> cachedSlots = new TreeMap<>();
    /** Results handed out for days that are not loaded yet. */
    public final HashMap<Date, CalendarSlotResult> waiting = new HashMap<>();

    public CalendarSlotLoader(Context context, int entityId, int eventId, float duration) {
        this.context = context;
        this.entityId = entityId;
        this.columns = eventId;
        this.density = duration;
    }

    /** Sets the calendar to the start of its day. */
    public final void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public final Date dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);
        return calendar.getTime();
    }

    /**
     * The slots of a day without the server: every quarter hour at which a session of this length
     * still ends within the day.
     */
    public final ArrayList<Integer> buildHours() {
        int length = Math.max(1, (int) Math.ceil(density / 0.25f));
        ArrayList<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot + length <= 96; slot++) {
            slots.add(slot);
        }
        return slots;
    }

    /**
     * The result of one day: completed at once from the cache (or, offline, from buildHours),
     * otherwise when the request that covers the day comes back.
     */
    public final CalendarSlotResult loadSlots(Date date) {
        Date day = dayOf(date);
        CalendarSlotResult result = waiting.get(day);
        if (result != null) {
            return result;
        }
        result = new CalendarSlotResult();
        if (cachedSlots.containsKey(day)) {
            CalendarSlotResult.complete(result, cachedSlots.get(day));
            return result;
        }
        if (!ConnectionManager.instance.isOnline()) {
            CalendarSlotResult.complete(result, buildHours());
            return result;
        }
        waiting.put(day, result);
        if (!loadingDates.contains(day)) {
            pendingDates.add(day);
        }
        if (!loading) {
            requestPending();
        }
        return result;
    }

    /** Sends the pending days (at most MAX_RANGE_MS apart) in one request. */
    public final void requestPending() {
        if (pendingDates.isEmpty()) {
            return;
        }
        loadingDates.addAll(pendingDates);
        pendingDates.clear();
        while (loadingDates.last().getTime() - loadingDates.first().getTime() > MAX_RANGE_MS) {
            Date last = loadingDates.last();
            pendingDates.add(last);
            loadingDates.remove(last);
        }
        loading = true;
        requestSlots(loadingDates.first(), loadingDates.last(), new ResultCallback(this, new TreeMap<>()));
    }

    /** Asks the server for the free slots from one day to another. */
    public void requestSlots(Date from, Date to, Callback<Map<Date, ArrayList<Integer>>> callback) {
        SalonRepository.getInstance().getFreeSlotsByDuration(entityId, columns, from, to, density, callback);
    }

    /** Stores a loaded range, completes the days waiting for it and sends what waits next. */
    public final void onSlotsLoaded(Map<Date, ArrayList<Integer>> slots) {
        for (Map.Entry<Date, ArrayList<Integer>> entry : slots.entrySet()) {
            Date day = dayOf(entry.getKey());
            ArrayList<Integer> daySlots = entry.getValue() != null ? entry.getValue() : new ArrayList<>();
            cachedSlots.put(day, daySlots);
            CalendarSlotResult result = waiting.remove(day);
            if (result != null) {
                CalendarSlotResult.complete(result, daySlots);
            }
        }
        // A requested day the answer left out has no free time.
        for (Date day : loadingDates) {
            if (!cachedSlots.containsKey(day)) {
                cachedSlots.put(day, new ArrayList<>());
                CalendarSlotResult result = waiting.remove(day);
                if (result != null) {
                    CalendarSlotResult.complete(result, new ArrayList<>());
                }
            }
        }
        loadingDates.clear();
        loading = false;
        if (host != null) {
            host.onSlotsLoaded();
        }
        requestPending();
    }

    /** A failed range: its days show no free time and may be asked for again. */
    public final void onSlotsFailed() {
        for (Date day : loadingDates) {
            CalendarSlotResult result = waiting.remove(day);
            if (result != null) {
                CalendarSlotResult.complete(result, new ArrayList<>());
            }
        }
        loadingDates.clear();
        loading = false;
        requestPending();
    }

    /** One day's slots, delivered to every listener, also to those added after they arrived. */
    public static final class CalendarSlotResult {
        public ArrayList<Integer> slots;
        public final ArrayList<CalendarSlotListener> listeners = new ArrayList<>();

        public final void addListener(CalendarSlotListener listener) {
            if (slots != null) {
                listener.onSlots(slots);
            } else {
                listeners.add(listener);
            }
        }

        public static void complete(CalendarSlotResult result, ArrayList<Integer> slots) {
            result.slots = slots;
            ArrayList<CalendarSlotListener> listeners = new ArrayList<>(result.listeners);
            result.listeners.clear();
            for (CalendarSlotListener listener : listeners) {
                listener.onSlots(slots);
            }
        }
    }

    public interface CalendarSlotListener {
        void onSlots(ArrayList<Integer> slots);
    }

    /** The screen to redraw when more days have been loaded. */
    public static class RefreshHost {
        public void onSlotsLoaded() {
        }
    }
}
