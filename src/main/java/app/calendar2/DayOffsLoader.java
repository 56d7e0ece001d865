/*
 * Loads days off month by month for a calendar picker and hands each batch to the subclass through
 * onDayOffsLoaded. Months move through three sets: queueMonths adds new ones to queuedMonths, and
 * loadNextBatch moves them to pendingMonths and requests them. DayOffsCallback then moves them to
 * loadedMonths on success, or back to the queue on failure. Offline, the batch is served from the
 * DayoffsCache after a 100 ms delay instead.
 */
package app.calendar2;

import android.app.Activity;

import app.api.callbacks.SalonRepository;
import app.connection.ConnectionManager;
import app.core.DateRangeStore;
import app.util2.AppUtils;
import app.util2.DateKey;

import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import com.squareup.timessquare.MonthDescriptor;

public abstract class DayOffsLoader<T> {
    public DayOffsLoader<T>.DayOffsCallback callback = new DayOffsCallback();
    public CalendarPickerView calendarView;
    public Activity activity;
    public DayoffsCache model;
    public HashSet<DateKey> loadedMonths = new HashSet<>();
    public HashSet<DateKey> pendingMonths = new HashSet<>();
    public HashSet<DateKey> queuedMonths = new HashSet<>();

    public DayOffsLoader(Activity activity, CalendarPickerView calendarView) {
        this.activity = activity;
        this.calendarView = calendarView;
        // The cache is keyed by the employee that resolveCurrentEmployee(false) returns, falling
        // back to the current master when that is null.
        Master selectedMaster = GlobalData.getInstance().resolveCurrentEmployee(false);
        Master currentMaster = selectedMaster == null ? GlobalData.getInstance().getCurrentMaster() : selectedMaster;
        this.model = new DayoffsCache(currentMaster.id);
    }

    public void queueMonths(ArrayList<MonthDescriptor> calendarDays) {
        for (MonthDescriptor date : calendarDays) {
            // A month already loaded or already in the current request is skipped, so scrolling
            // back over it sends no new request.
            boolean monthAlreadyQueued = this.loadedMonths.contains(toMonthKey(date));
            boolean monthAlreadyPending = this.pendingMonths.contains(toMonthKey(date));
            if (!(monthAlreadyQueued || monthAlreadyPending))
                this.queuedMonths.add(toMonthKey(date));
        }
        // While a request is in flight, new months wait in the queue and the success callback
        // starts the next batch; after a failure pendingMonths is empty again, so the next call
        // here retries.
        if (this.pendingMonths.isEmpty() && !this.queuedMonths.isEmpty()) {
            this.loadNextBatch();
        }
    }

    public abstract void onDayOffsLoaded(T dayOffs);

    public void updateDate(Date date, boolean isDayOff) {
        if (this.model != null) {
            this.model.setDayoff(date, isDayOff);
        }
    }

    // Collects the day-off dates of all cached months
    public final Set<Date> getDayOffDates() {
        DayoffsCache model = this.model;
        HashSet<Date> set = new HashSet<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", DateRangeStore.instance.getLocale());
        for (Date date : model.dayoffsByMonth.keySet()) {
            // Each "yyyy-MM-dd" day off becomes its midnight; a malformed one is skipped.
            for (String day : model.dayoffsByMonth.get(date).dayoffs) {
                try {
                    set.add(format.parse(day));
                } catch (ParseException e) {
                    // not a date
                }
            }
        }
        return set;
    }

    public final DateKey toMonthKey(MonthDescriptor calendarDay) {
        // Moves the descriptor's date to day 1 of its month and keeps the time of day; for
        // example, the 17th of March becomes the 1st of March.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendarDay.date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new DateKey(calendar.getTimeInMillis());
    }

    public final void loadNextBatch() {
        if (ConnectionManager.instance.isOnline()) {
            final Calendar calendar = Calendar.getInstance();
            DateKey minMonth = null;
            DateKey maxMonth = null;
            for (DateKey key : queuedMonths) {
                // Adding a month and then subtracting a day gives the month's last day: the key
                // for 1 March yields 31 March. These end dates and the first-day keys set the
                // requested range.
                calendar.setTime(key.toDate());
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                if (minMonth == null) {
                    minMonth = key;
                    maxMonth = new DateKey(calendar.getTime());
                } else {
                    DateKey toDayKey = new DateKey(calendar.getTime());
                    if (minMonth.compareTo(key) < 0) {
                        minMonth = key;
                    }

                    if (maxMonth.compareTo(toDayKey) > 0) {
                        maxMonth = toDayKey;
                    }
                }
            }
            // The whole queue becomes the in-flight batch before the request, so months queued
            // meanwhile go into a later batch.
            pendingMonths.addAll(queuedMonths);
            queuedMonths.clear();
            String startDate = minMonth.text;
            String endDate = maxMonth.text;
            SalonRepository.getInstance().getHolidays(startDate, endDate, (Callback<Dayoffs>) (Callback) this.callback);
        } else {
            // Offline, the cached days off of every queued month are merged and delivered after
            // 100 ms through the calendar view's handler. The months leave the queue but are not
            // marked loaded, so they are fetched again when queued online.
            final Dayoffs dayoffs = new Dayoffs();
            dayoffs.dayoffs = new ArrayList<>();
            for(DateKey key : queuedMonths) {
                Dayoffs monthDayoffs = this.model.getDayoffs(key.toDate());
                dayoffs.dayoffs.addAll(monthDayoffs.dayoffs);
            }
            queuedMonths.clear();
            calendarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDayOffsLoaded(((T)dayoffs));
                }
            }, 100);
        }
    }

    public final class DayOffsCallback implements Callback<T> {
        @Override
        public final void success(T obj, Response response) {
            // A finishing activity gets nothing. Otherwise the subclass hook runs before the cache
            // is replaced, then the batch counts as loaded and any months queued meanwhile are
            // requested.
            if (!DayOffsLoader.this.activity.isFinishing()) {
                DayOffsLoader.this.onDayOffsLoaded(obj);
                DayOffsLoader.this.model.replaceDayoffs(((Dayoffs) obj).dayoffs);
                DayOffsLoader.this.loadedMonths.addAll(DayOffsLoader.this.pendingMonths);
                DayOffsLoader.this.pendingMonths.clear();
                if (!DayOffsLoader.this.queuedMonths.isEmpty()) {
                    DayOffsLoader.this.loadNextBatch();
                }
            }
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            // The failed months go back to the queue without an immediate retry.
            DayOffsLoader.this.queuedMonths.addAll(DayOffsLoader.this.pendingMonths);
            DayOffsLoader.this.pendingMonths.clear();
        }
    }
}
