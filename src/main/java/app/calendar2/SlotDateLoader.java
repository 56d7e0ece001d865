package app.calendar2;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import app.util2.EventCache;
import ru.dalvetix.model.Event;

/**
 * Loads the months the month calendar scrolls to, one month at a time: the sessions of the month
 * go to the listener, which marks the days that have sessions; when a free-slot loader with a
 * session length is set, the free time of each day of the month is asked for as well. Months are
 * keyed by their first day. While loading is true no further month is asked for.
 */
public final class SlotDateLoader {

    public interface Listener {
        void markEventDays(List<Event> events);
    }

    public final Listener listener;
    /** Months asked for already. */
    public final HashSet<Date> loadedDates = new HashSet<>();
    /** Months waiting in requestQueue. */
    public final HashSet<Date> pendingDates = new HashSet<>();
    public final LinkedList<Date> requestQueue = new LinkedList<>();
    public boolean loading;
    /** Free time per day for the session being placed; null or without a length: none asked for. */
    public CalendarSlotLoader slotLoader;

    public SlotDateLoader(Listener listener) {
        this.listener = listener;
    }

    /** Queues the month of the date unless it is loaded or queued already. */
    public void addDate(Date date) {
        Date month = firstDayOfMonth(date).getTime();
        if (loadedDates.contains(month) || pendingDates.contains(month)) {
            return;
        }
        pendingDates.add(month);
        requestQueue.add(month);
    }

    /** Asks for the next queued month when no month is loading. */
    public void loadNext() {
        if (loading || requestQueue.isEmpty()) {
            return;
        }
        Date month = requestQueue.poll();
        pendingDates.remove(month);
        loadedDates.add(month);

        Calendar start = firstDayOfMonth(month);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_YEAR, -1);

        if (slotLoader != null && slotLoader.density > 0) {
            Calendar day = (Calendar) start.clone();
            while (!day.after(end)) {
                slotLoader.loadSlots(day.getTime());
                day.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        loading = true;
        EventCache.getInstance().loadEvents(start, end, true, events -> {
            loading = false;
            listener.markEventDays(events);
            loadNext();
        });
    }

    private static Calendar firstDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
