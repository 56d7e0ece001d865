/*
 * Loads, one month at a time, the days that are still free for booking an appointment of a given
 * duration, through a single shared loader. loadNextMonth takes a month out of pendingMonths,
 * makes it currentMonth and sends the request. AvailableDaysCallback stores the result in
 * monthCache and availableDates and then calls loadNextMonth again, so requests run one after
 * another while months are pending. stop clears the queue and the listener, and setActive controls
 * whether the callback still acts on answers.
 */
package app.calendar2;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.util2.AppUtils;

import app.connection.ConnectionManager;

import network.AvailableDaysResponseCallback;
import app.api.callbacks.SalonRepository;

import trust.ApiProvider;

import retrofit.Callback;

import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.GlobalData;

public final class AvailableDaysLoader {
    /**
     * Shared instance; getInstance keeps the context from the first call.
     */
    public static AvailableDaysLoader instance;
    public HashSet<Date> availableDates;
    public boolean active = false;
    public AvailableDaysListener listener;
    /**
     * Months already loaded, keyed by their first day.
     */
    public HashMap<Date, MonthRange> monthCache;
    /**
     * A set, so the same month queued twice (MonthRange compares by start and end) is loaded only
     * once.
     */
    public HashSet<MonthRange> pendingMonths;
    /**
     * The month whose request is in flight; null means no request is running, which is what
     * loadNextMonth checks before starting another.
     */
    public MonthRange currentMonth;
    public MonthRange thisMonth;
    public float duration;
    public AvailableDaysCallback callback;
    public Context context;
    /**
     * -1 means no event is excluded; any other value is sent as ignore_event_ids[].
     */
    public int ignoreEventId;

    public AvailableDaysLoader(Context context) {
        this.context = context;
        this.monthCache = new HashMap<>();
        this.pendingMonths = new HashSet<>();
        this.availableDates = new HashSet<>();
        this.thisMonth = new MonthRange(new Date());
        this.callback = new AvailableDaysCallback(this);
    }

    public static AvailableDaysLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AvailableDaysLoader(context);
        }
        return instance;
    }

    public final void setActive(boolean z) {
        Log.i("AvailableDays", "set active state: " + z);
        this.active = z;
        AvailableDaysCallback availableDaysCallback = this.callback;
        if (availableDaysCallback != null) {
            // Re-enables the callback whenever the active state is set, including when it is set
            // to false.
            availableDaysCallback.cancelled = false;
        }
    }

    public interface AvailableDaysListener {
    }

    public abstract class LoaderCallback<T> implements Callback<T> {
        public boolean cancelled = false;
    }

    /**
     * Drops the listener and all queued work; the inactive state then makes the callback ignore
     * any answer still on its way.
     */
    public final void stop() {
        Log.i("AvailableDays", "stopped");
        this.listener = null;
        this.currentMonth = null;
        this.pendingMonths.clear();
        AvailableDaysCallback availableDaysCallback = this.callback;
        if (availableDaysCallback != null) {
            availableDaysCallback.cancelled = true;
        }
        setActive(false);
    }

    public final void loadNextMonth() {
        // Only one request at a time, and only while the device is online; otherwise the call does
        // nothing and the months stay queued.
        if (this.currentMonth == null && !this.pendingMonths.isEmpty() && ConnectionManager.instance.isOnline()) {
            Iterator<MonthRange> it = this.pendingMonths.iterator();
            if (it.hasNext()) {
                // HashSet order is not defined, so any pending month may be loaded next.
                this.currentMonth = it.next();
            }
            this.pendingMonths.remove(this.currentMonth);
            Log.i("AvailableDays", "month loading started: " + this.currentMonth.start.toString());
            SalonRepository session = SalonRepository.getInstance();
            HashMap<String, String> params = new HashMap<>();
            SalonsAPI api = ApiProvider.getApi();
            params.put("from", AppUtils.formatDate(this.currentMonth.start));
            params.put("to", AppUtils.formatDate(this.currentMonth.end));
            // The duration goes as a float string, e.g. 1.5 becomes "1.5".
            params.put("duration", Float.toString(this.duration));
            params.put("session_key", session.getSessionKey());
            if (this.ignoreEventId != -1) {
                params.put("ignore_event_ids[]", Integer.toString(this.ignoreEventId));
            }
            AvailableDaysResponseCallback responseCallback = new AvailableDaysResponseCallback(this.callback);
            // The selected employee of a salon is asked for by id; a master asks for their own days.
            if (GlobalData.getInstance().resolveCurrentEmployee(false) != null && GlobalData.getInstance().resolveCurrentEmployee(false).isAnotherMaster()) {
                api.getAvailableDaysEmployee(GlobalData.getInstance().resolveCurrentEmployee(false).id, params, responseCallback);
            } else {
                api.getAvailableDaysMaster(params, responseCallback);
            }
        }
    }

    /**
     * A calendar month as the first day at midnight and the last day at midnight; two ranges are
     * equal when both dates match.
     */
    public static final class MonthRange {
        public Date start;
        public Date end;

        // First and last day of the month containing the given date
        public MonthRange(Date date) {
            // A date of 15 March 14:30 gives a start of 1 March 00:00.
            Calendar instance = Calendar.getInstance();
            instance.setTime(date);
            instance.set(Calendar.DAY_OF_MONTH, 1);
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            this.start = instance.getTime();
            // Forward one month and back one day gives the last day of the month, e.g. 1 March
            // becomes 31 March 00:00.
            instance.add(Calendar.MONTH, 1);
            instance.add(Calendar.DAY_OF_MONTH, -1);

            this.end = instance.getTime();
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            MonthRange monthRange = (MonthRange) obj;
            if (!this.start.equals(monthRange.start)) {
                return false;
            }
            return this.end.equals(monthRange.end);
        }

        @Override
        public final int hashCode() {
            return (this.start.hashCode() * 31) + this.end.hashCode();
        }
    }
}
