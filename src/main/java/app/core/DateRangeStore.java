/*
 * Keeps one Long value per day, keyed by the start-of-day Date, and answers range queries over
 * those values; in its other forms it wraps a Context or a VK API executor config. fillRange
 * writes one value to every day in a range, and getMinInRange reads the smallest value over a
 * range. Both are synchronized on the instance and build their calendars through the static
 * instance, so that field must be set before either is called. The locale helpers choose Russian
 * unless the device language is German.
 */
package app.core;

import android.content.Context;

import app.util2.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;
import kotlin.jvm.internal.Intrinsics;
import com.vk.api.sdk.VKApiConfig;
import com.vk.api.sdk.okhttp.OkHttpExecutorConfig;

/**
 * What store holds depends on the constructor: a TreeMap of day to Long for kind 1, a Context for
 * kind 2, an OkHttpExecutorConfig for kind 0. Methods cast store without checking kind, so calling one on the
 * wrong kind throws ClassCastException.
 */
public final class DateRangeStore {
    public static DateRangeStore instance;
    public final int kind;
    public Object store;

    public DateRangeStore() {
        this.kind = 1;
        this.store = new TreeMap();
    }

    /**
     * Returns a Calendar in the default time zone that follows Russian locale conventions, such as
     * the first day of the week.
     */
    public final Calendar newCalendar() {
        return Calendar.getInstance(new Locale("ru"));
    }

    public final boolean isNotGerman() {
        return !isGerman();
    }

    public final String getAccessToken() {
        return ((OkHttpExecutorConfig) this.store).getAccessToken();
    }

    public final Locale getLocale() {
        return isGerman() ? Locale.getDefault() : new Locale("ru");
    }

    /**
     * Covers the days from the start of date's day up to, but not including, the start of date2's
     * day, and always at least the first day. For date on the 1st and date2 on the 3rd it checks
     * the 1st and the 2nd; equal dates check one day.
     */
    public final synchronized long getMinInRange(Date date, Date date2) {
        long result;
        Long min = Long.MAX_VALUE;
        Calendar startCalendar = instance.newCalendar();
        Calendar endCalendar = instance.newCalendar();
        startCalendar.setTime(date);
        endCalendar.setTime(date2);
        Calendar day = AppUtils.startOfDay(startCalendar);
        Calendar lastDay = AppUtils.startOfDay(endCalendar);
        // days without a stored value count as 0
        do {
            Date time = day.getTime();
            min = Long.valueOf(Math.min(min.longValue(), ((TreeMap) this.store).containsKey(time) ? ((Long) ((TreeMap) this.store).get(time)).longValue() : 0L));
            // Adding 1 rolls over into the next month or year.
            day.add(Calendar.DAY_OF_YEAR, 1);
        } while (lastDay.compareTo(day) > 0);
        // The loop runs at least once, so min is still Long.MAX_VALUE here only when every covered
        // day stored that value; 0 is returned in that case.
        if (min.longValue() != Long.MAX_VALUE) {
            result = min.longValue();
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Writes value over the same half-open range that getMinInRange reads, replacing any earlier
     * entries for those days.
     */
    public final synchronized void fillRange(Date date, Date date2, long value) {
        Calendar startCalendar = instance.newCalendar();
        Calendar endCalendar = instance.newCalendar();
        startCalendar.setTime(date);
        endCalendar.setTime(date2);
        Calendar day = AppUtils.startOfDay(startCalendar);
        Calendar lastDay = AppUtils.startOfDay(endCalendar);
        do {
            ((TreeMap) this.store).put(day.getTime(), value);
            day.add(Calendar.DAY_OF_YEAR, 1);
        } while (lastDay.compareTo(day) > 0);
    }

    /**
     * Only the language code is compared, so "de" matches German in any region.
     */
    public final boolean isGerman() {
        return "de".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    @Override
    public final String toString() {
        // Only kind 0 has its own format; kinds 1 and 2 use Object's toString.
        switch (this.kind) {
            case 0:
                return "OkHttpExecutorConfig(host='" + ((OkHttpExecutorConfig) this.store).getHostProvider().invoke() + "', accessToken='" + getAccessToken() + "', secret='" + ((OkHttpExecutorConfig) this.store).getSecret() + "', logFilterCredentials=" + ((OkHttpExecutorConfig) this.store).getLogFilterCredentials() + ')';
            default:
                return super.toString();
        }
    }

    public DateRangeStore(Context context) {
        this.kind = 2;
        this.store = context;
    }

    public DateRangeStore(VKApiConfig apiConfig) {
        this.kind = 0;
        Intrinsics.checkNotNullParameter(apiConfig, "apiConfig");
        // store is assigned before the checks because getAccessToken reads it.
        this.store = new OkHttpExecutorConfig(apiConfig);
        if (apiConfig.getContext() == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (getAccessToken() == null) {
            throw new IllegalArgumentException("Illegal accessToken value");
        }
    }
}
