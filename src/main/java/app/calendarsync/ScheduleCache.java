package app.calendarsync;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeMap;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.data.SalonQueries;
import app.util2.AppUtils;

import com.squareup.timessquare.MonthDescriptor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ScheduleSlots;

/**
 * The flexible schedule's own day schedules, day by day (midnight → open slots), loaded a month
 * at a time: from the device offline, from the server online.
 */
public final class ScheduleCache {

    /** Told when a month's day schedules are in; gets that month's days. */
    public interface SlotsListener {
        void onSlotsLoaded(TreeMap<Date, ArrayList<Integer>> slotsMap);
    }

    public final TreeMap<Date, ArrayList<Integer>> slotsByDate = new TreeMap<>();
    /** Midnights of the first days of the months asked for. */
    public final HashSet<Date> requestedMonths = new HashSet<>();

    public boolean isRequested(MonthDescriptor day) {
        return requestedMonths.contains(monthStart(day.date).getTime());
    }

    public boolean hasSlots(Date day) {
        return slotsByDate.containsKey(day);
    }

    public ArrayList<Integer> getSlots(Date day) {
        return slotsByDate.get(day);
    }

    public void loadMonth(MonthDescriptor day, final SlotsListener listener) {
        Calendar start = monthStart(day.date);
        requestedMonths.add(start.getTime());
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_YEAR, -1);
        final Date from = start.getTime();
        final Date to = end.getTime();
        if (ConnectionManager.instance.isOffline()) {
            listener.onSlotsLoaded(store(SalonQueries.getScheduleSlots(from, to), from, to));
            return;
        }
        SalonRepository.getInstance().loadSchedule(from, to, false, new Callback<ArrayList<ScheduleSlots>>() {
            @Override
            public void success(ArrayList<ScheduleSlots> days, Response response) {
                listener.onSlotsLoaded(store(days, from, to));
            }

            @Override
            public void failure(RetrofitError error) {
                // asked again the next time the month shows
                requestedMonths.remove(from);
            }
        });
    }

    private TreeMap<Date, ArrayList<Integer>> store(Iterable<ScheduleSlots> days, Date from, Date to) {
        for (ScheduleSlots day : days) {
            slotsByDate.put(AppUtils.startOfDay(day.day), day.getSlotList());
        }
        TreeMap<Date, ArrayList<Integer>> month = new TreeMap<>(slotsByDate.subMap(from, true, to, true));
        return month;
    }

    private static Calendar monthStart(Date date) {
        Calendar calendar = AppUtils.startOfDayCalendar(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }
}
