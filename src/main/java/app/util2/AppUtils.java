package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.rx.BiFunction;
import app.rx.Consumer;
import app.rx.Function;
import predicates.Predicate;
import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Currency;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Shared static helpers of the app: list filtering and mapping, dates in the device time zone,
 * money and time formatting, toasts, dialogs and the shared progress indicator, keyboard, pixels,
 * pickers and intents, phone numbers and country codes.
 */
public final class AppUtils {

    /**
     * A step that runs once, usually off the main thread through runInBackground.
     */
    public interface DialogAction {
        void run();
    }

    /**
     * A background step, run like DialogAction.
     */
    public interface Task extends DialogAction {
    }

    /**
     * A background step, run like DialogAction.
     */
    public interface Job extends DialogAction {
    }

    /**
     * A predicate written as an anonymous class: check decides, apply hands over to it. It is a
     * raw Predicate so that it also fits lists whose element type is raw.
     */
    public static abstract class DispatchingAction<T> implements Predicate {
        public abstract boolean check(T t);

        @Override
        @SuppressWarnings("unchecked")
        public final boolean apply(Object t) {
            return check((T) t);
        }
    }

    /** Server dates: day only, as the JSON deserializer reads them back. */
    public static final String API_DATE_FORMAT = "yyyy-MM-dd";
    /** Server date-times, the first pattern the JSON deserializer tries. */
    public static final String API_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /** Currency id of the Russian ruble, shown with its sign. */
    public static final int RUBLE_ID = 1;
    public static final String RUBLE_SIGN = "\u20bd";
    public static final String PREFERENCES = "salon_preferences";

    // Screens opened from here, named so that this helper needs none of their code to build.
    public static final String PAYWALL_ACTIVITY = "ru.eldenex.screens.paywall.main.PaywallMainActivity";
    public static final String LOGIN_ACTIVITY = "ru.dalvetix.screens.registration.activity.LoginActivity";

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String WHATSAPP_BUSINESS_PACKAGE = "com.whatsapp.w4b";

    /**
     * One worker thread for runInBackground, so background steps run in the order posted. It is a
     * daemon, so it never keeps the process alive.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AppUtils-background");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler mainHandler;

    /** The shared progress indicator over the current activity. */
    private static ProgressDialog progressDialog;

    // Flags the screens set; nothing in the app reads them back yet.
    public static boolean dataChanged;
    public static boolean authorized;
    public static boolean contactsLoaded;
    public static boolean dataLoaded;
    public static boolean needsRefresh;
    public static boolean refreshPending;
    public static boolean onboardingFlag;
    public static boolean pinCheckOnResume = true;
    public static boolean keyboardShown;
    public static boolean dumpFlag;
    public static boolean downloadInProgress;
    public static boolean autoDownloadEnabled = true;
    public static boolean reminderFlag;
    public static boolean syncEnabled;
    public static boolean syncFlag;
    public static boolean syncRunning;
    public static boolean contactOpenLogged;

    private AppUtils() {
    }

    // ---------------------------------------------------------------------------------------
    // Lists

    /** The items the predicate accepts, in their order. */
    public static <T> ArrayList<T> filter(Iterable<T> items, Predicate<? super T> predicate) {
        ArrayList<T> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T> ArrayList<T> filterList(Iterable<T> items, Predicate<? super T> predicate) {
        return filter(items, predicate);
    }

    public static <T> ArrayList<T> filterMasters(Iterable<T> items, Predicate<? super T> predicate) {
        return filter(items, predicate);
    }

    public static <T> ArrayList<T> filterEvents(Iterable<T> items, Predicate<? super T> predicate) {
        return filter(items, predicate);
    }

    public static <T> ArrayList<T> select(Iterable<T> items, Predicate<? super T> predicate) {
        return filter(items, predicate);
    }

    /** Removes from the list, in place, every item the predicate rejects. */
    public static <T> void applyFilter(Iterable<T> items, Predicate<? super T> predicate) {
        if (items == null || predicate == null) {
            return;
        }
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            if (!predicate.apply(it.next())) {
                it.remove();
            }
        }
    }

    /** Three-argument form: filters the list in place; a null predicate keeps it as it is. */
    public static <T> void applyFilter(Iterable<T> items, Predicate<? super T> predicate, Object unused) {
        applyFilter(items, predicate);
    }

    /** The first item the predicate accepts, or null. */
    public static <T> T find(Iterable<T> items, Predicate<? super T> predicate) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (predicate.apply(item)) {
                return item;
            }
        }
        return null;
    }

    public static <T> T findFirst(Iterable<T> items, Predicate<? super T> predicate) {
        return find(items, predicate);
    }

    public static <T> T firstOrNull(Iterable<T> items, Predicate<? super T> predicate) {
        return find(items, predicate);
    }

    public static <T> T firstMatch(Iterable<T> items, Predicate<? super T> predicate) {
        return find(items, predicate);
    }

    public static <T> T firstMatching(Iterable<T> items, Predicate<? super T> predicate) {
        return find(items, predicate);
    }

    public static <T> T findMatch(Iterable<T> items, Predicate<? super T> predicate) {
        return find(items, predicate);
    }

    public static <T> T findChange(Iterable<T> items, Predicate<? super T> predicate) {
        return find(items, predicate);
    }

    public static <T> T findFragment(Iterable<T> fragments, Predicate<? super T> predicate) {
        return find(fragments, predicate);
    }

    /** Each item passed through the function, in order. */
    public static <T, R> ArrayList<R> map(Iterable<T> items, Function<? super T, ? extends R> function) {
        ArrayList<R> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            result.add(function.map(item));
        }
        return result;
    }

    public static <T, R> ArrayList<R> mapList(Iterable<T> items, Function<? super T, ? extends R> function) {
        return map(items, function);
    }

    public static <T, R> ArrayList<R> mapAll(Iterable<T> items, Function<? super T, ? extends R> function) {
        return map(items, function);
    }

    public static <T, R> ArrayList<R> mapEach(Iterable<T> items, Function<? super T, ? extends R> function) {
        return map(items, function);
    }

    public static <T, R> ArrayList<R> mapItems(Iterable<T> items, Function<? super T, ? extends R> function) {
        return map(items, function);
    }

    public static <T, R> ArrayList<R> extractNames(Iterable<T> items, Function<? super T, ? extends R> function) {
        return map(items, function);
    }

    public static <T, R> ArrayList<R> intersect(Iterable<T> items, Function<? super T, ? extends R> function) {
        return map(items, function);
    }

    /** Hands every item to the consumer, in order. */
    public static <T> void forEach(Iterable<T> items, Consumer<? super T> consumer) {
        if (items == null) {
            return;
        }
        for (T item : items) {
            consumer.call(item);
        }
    }

    public static <T> void forEachItem(Iterable<T> items, Consumer<? super T> consumer) {
        forEach(items, consumer);
    }

    /** Hands every listener to the consumer; a copy is walked, so listeners may unregister. */
    public static <T> void dispatchToAll(Collection<T> listeners, Consumer<? super T> consumer) {
        if (listeners == null) {
            return;
        }
        forEach(new ArrayList<>(listeners), consumer);
    }

    /**
     * Folds the items into one value: for each item the function gets (item, value so far) and
     * returns the new value. An empty list gives initial.
     */
    @SuppressWarnings("unchecked")
    public static <R> R fold(Iterable<?> items, BiFunction function, R initial) {
        R value = initial;
        if (items == null) {
            return value;
        }
        for (Object item : items) {
            value = (R) function.combine(item, value);
        }
        return value;
    }

    public static <R> R reduce(Iterable<?> items, BiFunction function, R initial) {
        return fold(items, function, initial);
    }

    public static <R> R sum(Iterable<?> items, BiFunction function, R initial) {
        return fold(items, function, initial);
    }

    public static <R> R sumOf(Iterable<?> items, BiFunction function, R initial) {
        return fold(items, function, initial);
    }

    public static <R> R sumPrices(Iterable<?> items, BiFunction function, R initial) {
        return fold(items, function, initial);
    }

    /** The items folded from initial, as fold does; no items give initial. */
    public static <R> R valueOrDefault(Iterable<?> items, BiFunction function, R initial) {
        return fold(items, function, initial);
    }

    /** Adds all items of source to target; a null source adds nothing. */
    public static <T> void addAll(Collection<T> target, Collection<? extends T> source) {
        if (source != null) {
            target.addAll(source);
        }
    }

    @SafeVarargs
    public static <T> ArrayList<T> listOf(T... items) {
        ArrayList<T> list = new ArrayList<>(items.length);
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    @SafeVarargs
    public static <T> ArrayList<T> toList(T... items) {
        return listOf(items);
    }

    public static <T> ArrayList<T> toList(Iterable<T> items) {
        ArrayList<T> list = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                list.add(item);
            }
        }
        return list;
    }

    /** Same size and equal items at each position; two nulls are equal. */
    public static boolean listsEqual(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!areEqual(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The ids as the employee picker's result carries them, comma-separated ("3,7"), as MasterPicker reads them. */
    public static String toIntArray(Collection<Integer> values) {
        return join(values);
    }

    /** The values joined with commas, as in an SQL IN list: "1,2,3". */
    public static String join(Iterable<?> values) {
        return join(values, ",");
    }

    public static String join(Iterable<?> values, String separator) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /** Builds a string from the items: for each item the function gets (item, text so far). */
    public static String join(Iterable<?> items, BiFunction function, String initial) {
        return fold(items, function, initial);
    }

    public static String joinWith(Iterable<?> values, String separator) {
        return join(values, separator);
    }

    public static String joinToString(Iterable<?> values) {
        return join(values, ",");
    }

    public static String joinToString(Iterable<?> values, String separator) {
        return join(values, separator);
    }

    public static String joinStrings(Iterable<?> values) {
        return join(values, ",");
    }

    public static String joinNames(Iterable<?> names) {
        return join(names, ", ");
    }

    public static String joinServiceNames(Iterable<?> names) {
        return join(names, ", ");
    }

    public static String formatServices(Iterable<?> names) {
        return join(names, ", ");
    }

    // ---------------------------------------------------------------------------------------
    // Text

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True when the field holds no text or only spaces. */
    public static boolean isEmpty(TextView field) {
        return field == null || isBlank(field.getText());
    }

    public static boolean isFieldEmpty(TextView field) {
        return isEmpty(field);
    }

    public static boolean isTextEmpty(TextView field) {
        return isEmpty(field);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isBlankText(CharSequence text) {
        return isBlank(text);
    }

    public static boolean isEmptyString(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** Case-insensitive: true when text holds part; false when either is null. */
    public static boolean containsText(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        return text.toLowerCase().contains(part.toLowerCase());
    }

    /** Equal strings, two nulls included. */
    public static boolean stringsEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** The text with its first letter in upper case: "март 2024" gives "Март 2024". */
    public static String capitalize(String text) {
        if (isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * True for a well-formed e-mail address. An empty address passes only when emptyAllowed,
     * for optional fields.
     */
    public static boolean isValidEmail(String email, boolean emptyAllowed) {
        if (isBlank(email)) {
            return emptyAllowed;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * True for a phone written with digits and the usual separators (+, spaces, dashes,
     * brackets) that holds 6 to 15 digits.
     */
    public static boolean isValidPhone(String phone) {
        if (isBlank(phone) || !phone.trim().matches("\\+?[0-9 ()\\-]+")) {
            return false;
        }
        int digits = normalizePhone(phone).length();
        return digits >= 6 && digits <= 15;
    }

    /** The digits of the phone only, as the server takes it: "+7 (912) 345-67-89" gives "79123456789". */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /** Same digits, whatever the separators. */
    public static boolean phonesEqual(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return normalizePhone(a).equals(normalizePhone(b));
    }

    /** A full phone in international form, "+" and its digits; empty stays empty. */
    public static String formatPhone(String phone) {
        String digits = normalizePhone(phone);
        return isEmpty(digits) ? "" : "+" + digits;
    }

    /** The phone with its country code, grouped for reading: "+7 912 345-67-89". */
    public static String formatPhone(Context context, String phone, String countryCode) {
        Pair<String, String> info = parsePhoneNumber(context, phone, countryCode);
        Integer code = CountryCodes.phoneCodes.get(info.first);
        String full = "+" + (code == null ? "" : String.valueOf(code)) + info.second;
        String formatted = PhoneNumberUtils.formatNumber(full, info.first);
        return formatted == null ? full : formatted;
    }

    /**
     * The number in the text, or fallback when the text is empty or not a number. Spaces are
     * ignored and a comma counts as the decimal point: "1 500,5" gives 1500.5.
     */
    public static BigDecimal parseDecimal(String text, BigDecimal fallback) {
        if (isBlank(text)) {
            return fallback;
        }
        try {
            return new BigDecimal(text.replace(" ", "").replace("\u00a0", "").replace(',', '.'));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static BigDecimal parseMoney(String text, BigDecimal fallback) {
        return parseDecimal(text, fallback);
    }

    public static BigDecimal parseBigDecimal(String text, BigDecimal fallback) {
        return parseDecimal(text, fallback);
    }

    /**
     * The JSON object in the text as a string map; empty text gives an empty map. Text that is
     * not a JSON object throws JsonSyntaxException.
     */
    public static HashMap<String, String> jsonToMap(String json) {
        if (isBlank(json)) {
            return new HashMap<>();
        }
        HashMap<String, String> map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }

    public static String mapToJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }

    /**
     * Start and end (exclusive) of the first place where marker stands in text, for a link span
     * over it. Gives {0, 0} when it is not found.
     */
    public static int[] findLinkPositions(String text, String marker) {
        if (text == null || isEmpty(marker)) {
            return new int[]{0, 0};
        }
        int start = text.indexOf(marker);
        if (start < 0) {
            return new int[]{0, 0};
        }
        return new int[]{start, start + marker.length()};
    }

    public static int[] findMarkerRange(String text, String marker) {
        return findLinkPositions(text, marker);
    }

    // ---------------------------------------------------------------------------------------
    // Dates, in the device time zone

    /** Russian for the app's texts, the device language for German devices. */
    public static Locale displayLocale() {
        return "de".equalsIgnoreCase(Locale.getDefault().getLanguage()) ? Locale.getDefault() : new Locale("ru");
    }

    private static String format(Date date, String pattern, Locale locale) {
        return date == null ? null : new SimpleDateFormat(pattern, locale).format(date);
    }

    /** The day as the server takes and sends it: "2024-03-05". */
    public static String formatDate(Date date) {
        return format(date, API_DATE_FORMAT, Locale.US);
    }

    public static String formatDate(Calendar calendar) {
        return calendar == null ? null : formatDate(calendar.getTime());
    }

    public static String formatApiDate(Date date) {
        return formatDate(date);
    }

    public static String toApiDate(Date date) {
        return formatDate(date);
    }

    public static String formatServerDate(Date date) {
        return formatDate(date);
    }

    /** The key a day is stored under in the day maps: "2024-03-05". */
    public static String formatDateKey(Date date) {
        return formatDate(date);
    }

    public static String formatKey(Date date) {
        return formatDate(date);
    }

    /** When the session is due: its start, as a server date-time "2024-03-05T14:30:00". */
    public static String formatDueAt(Event event) {
        return format(event.getStartCalendar().getTime(), API_DATE_TIME_FORMAT, Locale.US);
    }

    /** "5 мар". */
    public static String formatShortDate(Date date) {
        return format(date, "d MMM", displayLocale());
    }

    /** "5 марта". */
    public static String formatDay(Date date) {
        return format(date, "d MMMM", displayLocale());
    }

    public static String formatEventDate(Date date) {
        return formatDay(date);
    }

    /** The short day name: "Пн". */
    public static String formatDayName(Date date) {
        return capitalize(format(date, "EE", displayLocale()));
    }

    /** "Вторник, 5 марта". */
    public static String formatDayTitle(Date date) {
        return capitalize(format(date, "EEEE, d MMMM", displayLocale()));
    }

    /** "5 марта, 14:30". */
    public static String formatDateTime(Date date) {
        return format(date, "d MMMM, H:mm", displayLocale());
    }

    /** The time of day: "9:05". */
    public static String formatTime(Date date) {
        return format(date, "H:mm", displayLocale());
    }

    public static String formatStartTime(Date date) {
        return formatTime(date);
    }

    /** Hours as a clock time, rounded to the minute: 9.5 gives "9:30", 24 gives "24:00". */
    public static String formatTime(float hours) {
        int minutes = Math.round(hours * 60);
        return String.format(Locale.US, "%d:%02d", minutes / 60, Math.abs(minutes % 60));
    }

    /** A quarter-hour slot of the day as a clock time: slot 38 gives "9:30". */
    public static String formatTime(int slot) {
        return formatTime(slot * 0.25f);
    }

    public static String formatHours(float hours) {
        return formatTime(hours);
    }

    public static String formatQuarterHour(float hours) {
        return formatTime(hours);
    }

    /** A session start or end in hours: 10.5 gives "10:30". */
    public static String formatSlot(float hours) {
        return formatTime(hours);
    }

    public static String formatSlotTime(int slot) {
        return formatTime(slot);
    }

    public static String formatTimeSlot(int slot) {
        return formatTime(slot);
    }

    /** A duration in hours as "H:mm": 1.5 gives "1:30"; none gives "0:00". */
    public static String formatDuration(float hours) {
        return formatTime(hours);
    }

    public static String formatDuration(Float hours) {
        return formatTime(hours == null ? 0f : hours);
    }

    public static String formatDuration(Context context, float hours) {
        return formatTime(hours);
    }

    /** Seconds left as "m:ss": 75 gives "1:15". */
    public static String formatCountdown(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The string resource filled with the count. */
    public static String formatCount(Context context, int stringRes, int count) {
        return context.getString(stringRes, count);
    }

    /**
     * The name of a notice sent some days after a date at an hour: "в 10:00" for the day itself,
     * else the pluralised days and the time.
     */
    public static String formatNoticeTime(Context context, int days, int hour) {
        String time = formatTime(hour * 4);
        if (days == 0) {
            return context.getString(R.string.marketing_time_before_time_exact, time);
        }
        String dayText = context.getResources().getQuantityString(R.plurals.days_plural, days, days);
        return context.getString(R.string.marketing_time_after_time, dayText, time);
    }

    /**
     * How long before: amount of the unit, where the unit code is an ISO 8601 duration letter
     * ("D" days, "H" hours, "M" minutes).
     */
    public static String formatBeforeTime(Context context, String unitCode, int amount) {
        if ("D".equalsIgnoreCase(unitCode)) {
            return context.getResources().getQuantityString(R.plurals.days_plural, amount, amount);
        }
        if ("M".equalsIgnoreCase(unitCode)) {
            return amount + " мин";
        }
        return amount + " ч";
    }

    /** Sets the time of day to midnight, in place, and returns the same calendar. */
    public static Calendar startOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Midnight that starts the date's day. */
    public static Date startOfDay(Date date) {
        return startOfDayCalendar(date).getTime();
    }

    /** Midnight that starts the next day, the exclusive end of the date's day. */
    public static Date endOfDay(Date date) {
        Calendar calendar = startOfDayCalendar(date);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    /** A new calendar at midnight of the date's day. */
    public static Calendar startOfDayCalendar(Date date) {
        return startOfDay(toCalendar(date));
    }

    public static Calendar clearTime(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar truncateTime(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar truncateToDay(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar toDay(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar toStartOfDay(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar toDateOnly(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar normalize(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar normalizeDate(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Date normalizeDate(Date date) {
        return startOfDay(date);
    }

    public static Calendar normalizeCalendar(Calendar calendar) {
        return startOfDay(calendar);
    }

    public static Calendar prepareCalendar(Calendar calendar) {
        return startOfDay(calendar);
    }

    /** The day of the date, at midnight. */
    public static Date toDisplayDate(Date date) {
        return date == null ? null : startOfDay(date);
    }

    public static Date parseDate(Date date) {
        return toDisplayDate(date);
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    public static Calendar calendarOf(Date date) {
        return toCalendar(date);
    }

    public static Calendar copyCalendar(Calendar calendar) {
        return (Calendar) calendar.clone();
    }

    public static Calendar copyOf(Calendar calendar) {
        return (Calendar) calendar.clone();
    }

    /** Whole days from start to end, counted by calendar days; negative when end is earlier. */
    public static int daysBetween(Calendar start, Calendar end) {
        Calendar from = startOfDay((Calendar) start.clone());
        Calendar to = startOfDay((Calendar) end.clone());
        // Offsets are added so that a day that is 23 or 25 hours long still counts as one.
        long fromMillis = from.getTimeInMillis() + from.get(Calendar.ZONE_OFFSET) + from.get(Calendar.DST_OFFSET);
        long toMillis = to.getTimeInMillis() + to.get(Calendar.ZONE_OFFSET) + to.get(Calendar.DST_OFFSET);
        return (int) Math.round((toMillis - fromMillis) / 86400000.0);
    }

    public static boolean isSameDay(Date a, Date b) {
        if (a == null || b == null) {
            return false;
        }
        return isSameDate(toCalendar(a), toCalendar(b));
    }

    public static boolean isSameDate(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The week of the date, named by its Monday: "2024-03-04". */
    public static String weekKey(Calendar calendar) {
        return formatDate(startOfWeek(calendar).getTime());
    }

    /** A new calendar at Monday midnight of the date's week. */
    public static Calendar startOfWeek(Calendar calendar) {
        Calendar result = startOfDay((Calendar) calendar.clone());
        int shift = (result.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        result.add(Calendar.DAY_OF_YEAR, -shift);
        return result;
    }

    /** A new calendar at Sunday midnight, the last day of the date's week. */
    public static Calendar getWeekEnd(Calendar calendar) {
        Calendar result = startOfWeek(calendar);
        result.add(Calendar.DAY_OF_YEAR, 6);
        return result;
    }

    /** A new calendar at midnight of the first day of the date's month. */
    public static Calendar startOfMonth(Calendar calendar) {
        Calendar result = startOfDay((Calendar) calendar.clone());
        result.set(Calendar.DAY_OF_MONTH, 1);
        return result;
    }

    /** A new calendar at midnight of 1 January of the date's year. */
    public static Calendar startOfYear(Calendar calendar) {
        Calendar result = startOfDay((Calendar) calendar.clone());
        result.set(Calendar.DAY_OF_YEAR, 1);
        return result;
    }

    /**
     * The boundary before the date's month: midnight of the last day of the previous month. The
     * callers add one day to reach the 1st.
     */
    public static Calendar monthBoundary(Calendar calendar) {
        Calendar result = startOfMonth(calendar);
        result.add(Calendar.DAY_OF_YEAR, -1);
        return result;
    }

    public static Calendar alignToMonth(Calendar calendar) {
        return monthBoundary(calendar);
    }

    public static Calendar normalizeMonth(Calendar calendar) {
        return monthBoundary(calendar);
    }

    public static Calendar getMonthStart(Calendar calendar) {
        return monthBoundary(calendar);
    }

    /** Midnight of 31 December before the date's year; the callers add one day. */
    public static Calendar yearBoundary(Calendar calendar) {
        Calendar result = startOfYear(calendar);
        result.add(Calendar.DAY_OF_YEAR, -1);
        return result;
    }

    public static Calendar alignToYear(Calendar calendar) {
        return yearBoundary(calendar);
    }

    /** The Monday that opens a month grid starting with the given day. */
    public static Calendar firstGridDay(Calendar calendar) {
        return startOfWeek(calendar);
    }

    /** The length of a custom range in days, from start to end; never negative. */
    public static int rangeEnd(Calendar start, Calendar end) {
        return Math.max(0, daysBetween(start, end));
    }

    /** The earliest day the calendars offer: 1 January 2015. */
    public static Date getMinDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2015, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    /** The last day the calendars offer: 31 December three years ahead. */
    public static Date getMaxDate() {
        Calendar calendar = startOfYear(Calendar.getInstance());
        calendar.add(Calendar.YEAR, 4);
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return calendar.getTime();
    }

    /** Start of the paged day range: a year before today. */
    public static Date getStartDate() {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.add(Calendar.YEAR, -1);
        return calendar.getTime();
    }

    /** End of the paged day range: two years after today. */
    public static Date getEndDate() {
        Calendar calendar = startOfDay(Calendar.getInstance());
        calendar.add(Calendar.YEAR, 2);
        return calendar.getTime();
    }

    public static Date getRangeStart() {
        return getStartDate();
    }

    public static Date getRangeEnd() {
        return getEndDate();
    }

    /** The moment a quarter-hour slot starts on the date's day: slot 38 is 9:30. */
    public static Date slotDateTime(Date day, int slot) {
        Calendar calendar = startOfDayCalendar(day);
        calendar.add(Calendar.MINUTE, slot * 15);
        return calendar.getTime();
    }

    public static Date dateForSlot(Date day, int slot) {
        return slotDateTime(day, slot);
    }

    public static Date slotStart(Date day, int slot) {
        return slotDateTime(day, slot);
    }

    // ---------------------------------------------------------------------------------------
    // Money

    /**
     * An amount as a plain number, up to two decimals with a point, as the server takes it and
     * as the input fields show it: 1500 gives "1500", 10.5 gives "10.5".
     */
    public static String formatAmount(BigDecimal amount) {
        if (amount == null) {
            amount = BigDecimal.ZERO;
        }
        DecimalFormat format = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount);
    }

    /** The sign shown after amounts: "\u20bd" for rubles, else the currency's name. */
    public static String currencySign(Currency currency) {
        if (currency == null || currency.id == RUBLE_ID) {
            return RUBLE_SIGN;
        }
        return currency.name;
    }

    /** "1500 \u20bd", or "1500 евро" for other currencies. */
    public static String formatAmount(BigDecimal amount, Currency currency) {
        return formatAmount(amount) + " " + currencySign(currency);
    }

    /** The amount followed by the given currency name; an empty name leaves the number alone. */
    public static String formatAmount(BigDecimal amount, String currencyName) {
        return isEmpty(currencyName) ? formatAmount(amount) : formatAmount(amount) + " " + currencyName;
    }

    public static String formatAmountWithCurrency(BigDecimal amount, Currency currency) {
        return formatAmount(amount, currency);
    }

    public static String formatMoney(BigDecimal amount) {
        return formatAmount(amount);
    }

    public static String formatMoney(double amount) {
        return formatAmount(BigDecimal.valueOf(amount));
    }

    public static String formatMoney(BigDecimal amount, Currency currency) {
        return formatAmount(amount, currency);
    }

    public static String formatMoney(BigDecimal amount, String currencyName) {
        return formatAmount(amount, currencyName);
    }

    public static String formatDecimal(BigDecimal amount) {
        return formatAmount(amount);
    }

    public static String formatPrice(BigDecimal amount) {
        return formatAmount(amount);
    }

    public static String formatPrice(BigDecimal amount, Currency currency) {
        return formatAmount(amount, currency);
    }

    public static String formatPrice(BigDecimal amount, String currencyName) {
        return formatAmount(amount, currencyName);
    }

    /** An amount in kopecks (hundredths): 12345 gives "123.45 \u20bd". */
    public static String formatPrice(long cents, Currency currency) {
        return formatCents(cents, currency);
    }

    public static String formatPrice(Context context, BigDecimal amount, String currencyName) {
        return formatAmount(amount, currencyName);
    }

    public static String formatPriceIn(BigDecimal amount, Currency currency) {
        return formatAmount(amount, currency);
    }

    public static String formatCents(long cents, Currency currency) {
        return formatAmount(BigDecimal.valueOf(cents, 2), currency);
    }

    // ---------------------------------------------------------------------------------------
    // Pixels and keyboard

    /** Density-independent pixels to whole screen pixels. */
    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPxMargin(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int toPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    /** Scaled pixels (text sizes) to whole screen pixels. */
    public static int spToPx(float sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /** Hides the soft keyboard that the view's window shows. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Toasts and dialogs

    public static void showToast(Context context, int textRes) {
        if (context != null) {
            Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, CharSequence text) {
        if (context != null && !isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastText(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showErrorToast(Context context, int textRes) {
        showToast(context, textRes);
    }

    public static void showNotice(Context context, int textRes) {
        showToast(context, textRes);
    }

    public static void showMessageRes(Context context, int textRes) {
        showToast(context, textRes);
    }

    public static void showErrorMessage(Context context, int textRes) {
        showToast(context, textRes);
    }

    public static void showWarning(Context context, int textRes) {
        showToast(context, textRes);
    }

    /** A message with an OK button over the activity; without one it becomes a toast. */
    public static void showMessage(Context context, CharSequence message) {
        showAlert(context, null, message);
    }

    public static void showMessage(Context context, int messageRes) {
        if (context != null) {
            showMessage(context, context.getString(messageRes));
        }
    }

    /** The activity a dialog can be shown over: the given context or the current activity. */
    private static Activity dialogHost(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context
                : SalonApp.instance != null ? SalonApp.instance.currentActivity : null;
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** A dialog with a title, a message and an OK button; without an activity, a toast. */
    public static void showAlert(Context context, CharSequence title, CharSequence message) {
        Activity activity = dialogHost(context);
        if (activity == null) {
            if (context != null) {
                showToast(context, message);
            } else if (SalonApp.instance != null) {
                showToast(SalonApp.instance, message);
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showDialog(Context context, CharSequence title, CharSequence message) {
        showAlert(context, title, message);
    }

    public static void showErrorDialog(Context context, CharSequence title, CharSequence message) {
        showAlert(context, title, message);
    }

    public static void showWarningDialog(Context context, CharSequence title, CharSequence message) {
        showAlert(context, title, message);
    }

    public static void showMessageDialog(Context context, CharSequence title, CharSequence message) {
        showAlert(context, title, message);
    }

    /**
     * A yes/no question. The handler gets message 1 when the user answers yes and message 0 when
     * the user answers no.
     */
    public static void showConfirmDialog(Context context, final Handler handler, CharSequence title,
            CharSequence message, CharSequence yes, CharSequence no) {
        Activity activity = dialogHost(context);
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                })
                .show();
    }

    /** Asks the user to confirm and runs the action on yes. */
    public static void confirmAndRun(Context context, final Runnable action) {
        Activity activity = dialogHost(context);
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warning_title)
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .setNegativeButton(R.string.alert_dialog_no, null)
                .show();
    }

    /** Tells the user the server could not be reached; long when asked. */
    public static void showNetworkError(boolean longToast) {
        SalonApp app = SalonApp.instance;
        if (app != null) {
            Toast.makeText(app, R.string.error_message_error_no_internet,
                    longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    // ---------------------------------------------------------------------------------------
    // The shared progress indicator, shown over the current activity while requests run

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
            return;
        }
        synchronized (AppUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(action);
    }

    /** Shows the indicator over the current activity, or hides it. */
    public static void setProgress(final boolean visible, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = SalonApp.instance != null ? SalonApp.instance.currentActivity : null;
                if (visible && progressDialog != null && progressDialog.isShowing()
                        && progressDialog.getOwnerActivity() == activity) {
                    progressDialog.setCancelable(cancelable);
                    return;
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing() && progressDialog.getOwnerActivity() != null
                            && !progressDialog.getOwnerActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                }
                if (visible && activity != null && !activity.isFinishing()) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(cancelable);
                    progressDialog.setOwnerActivity(activity);
                    progressDialog.show();
                }
            }
        });
    }

    // Before a request: show the indicator; the flag says whether Back may close it.

    public static void showLoading(boolean cancelable) {
        setProgress(true, cancelable);
    }

    public static void prepareRequest(boolean cancelable) {
        setProgress(true, cancelable);
    }

    public static void beforeRequest(boolean cancelable) {
        setProgress(true, cancelable);
    }

    public static void beginLoading(boolean cancelable) {
        setProgress(true, cancelable);
    }

    public static void startRequest(boolean cancelable) {
        setProgress(true, cancelable);
    }

    public static void showProgressDialog(boolean cancelable) {
        setProgress(true, cancelable);
    }

    // After a request: hide the indicator; the flag is the caller's, the indicator is shared.

    public static void hideLoading(boolean always) {
        setProgress(false, false);
    }

    public static void hideProgress(boolean always) {
        setProgress(false, false);
    }

    public static void finishRequest(boolean always) {
        setProgress(false, false);
    }

    public static void endLoading(boolean always) {
        setProgress(false, false);
    }

    public static void dismissProgress(boolean always) {
        setProgress(false, false);
    }

    // Setters: true shows the indicator, false hides it.

    public static void showProgress(boolean visible) {
        setProgress(visible, false);
    }

    public static void setLoading(boolean visible) {
        setProgress(visible, false);
    }

    public static void setProgressVisible(boolean visible) {
        setProgress(visible, false);
    }

    public static void setLoadingVisible(boolean visible) {
        setProgress(visible, false);
    }

    public static void setShowProgress(boolean visible) {
        setProgress(visible, false);
    }

    public static void setBusy(boolean visible) {
        setProgress(visible, false);
    }

    public static void setLoadingState(boolean visible) {
        setProgress(visible, false);
    }

    public static void setLoaderActive(boolean visible) {
        setProgress(visible, false);
    }

    public static void setLoaderBusy(boolean visible) {
        setProgress(visible, false);
    }

    public static void setLoadingEnabled(boolean visible) {
        setProgress(visible, false);
    }

    public static void setBlockingMode(boolean visible) {
        setProgress(visible, false);
    }

    public static void setRefreshing(boolean visible) {
        setProgress(visible, false);
    }

    public static void setSyncing(boolean visible) {
        setProgress(visible, false);
    }

    public static void setEnabled(boolean visible) {
        setProgress(visible, false);
    }

    public static void toggle(boolean visible) {
        setProgress(visible, false);
    }

    /** True when loading has finished, which hides the indicator. */
    public static void setLoadingFinished(boolean finished) {
        setProgress(!finished, false);
    }

    /** A calendar sync step starts; with showProgress the indicator shows too. */
    public static void notifySyncStarted(boolean showProgress) {
        syncRunning = true;
        if (showProgress) {
            setProgress(true, false);
        }
    }

    public static void notifySyncFinished(boolean hideProgress) {
        syncRunning = false;
        if (hideProgress) {
            setProgress(false, false);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Flags

    public static void setDataChanged(boolean changed) {
        dataChanged = changed;
    }

    public static void setAuthorized(boolean value) {
        authorized = value;
    }

    public static void setContactsLoaded(boolean loaded) {
        contactsLoaded = loaded;
    }

    public static void setDataLoaded(boolean loaded) {
        dataLoaded = loaded;
    }

    public static void setNeedsRefresh(boolean value) {
        needsRefresh = value;
    }

    public static void setRefreshPending(boolean value) {
        refreshPending = value;
    }

    public static void setOnboardingFlag(boolean value) {
        onboardingFlag = value;
    }

    public static void setPinCheckOnResume(boolean value) {
        pinCheckOnResume = value;
    }

    public static void setKeyboardShown(boolean shown) {
        keyboardShown = shown;
    }

    public static void setDumpFlag(boolean value) {
        dumpFlag = value;
    }

    public static void setDownloadInProgress(boolean value) {
        downloadInProgress = value;
    }

    public static void setAutoDownloadEnabled(boolean enabled) {
        autoDownloadEnabled = enabled;
    }

    public static void setReminderFlag(boolean value) {
        reminderFlag = value;
    }

    public static void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
    }

    public static void setSyncFlag(boolean value) {
        syncFlag = value;
    }

    /** Notes that a client card was opened. */
    public static void logContactOpened(boolean opened) {
        contactOpenLogged = opened;
        Log.d("AppUtils", "contact opened");
    }

    // ---------------------------------------------------------------------------------------
    // Pickers and other screens

    /** Picks an image from the gallery. */
    public static Intent createPickImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
    }

    public static Intent createImageIntent() {
        return createPickImageIntent();
    }

    /** Opens the gallery; the picked image comes back to onActivityResult with the request code. */
    public static void pickImage(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(createPickImageIntent(), requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            showToast(activity, e.getMessage());
        }
    }

    public static void pickImage(Fragment fragment, int requestCode) {
        try {
            fragment.startActivityForResult(createPickImageIntent(), requestCode);
        } catch (android.content.ActivityNotFoundException e) {
            showToast(fragment.getContext(), e.getMessage());
        }
    }

    public static void pickPhoto(Activity activity, int requestCode) {
        pickImage(activity, requestCode);
    }

    public static void openWithRequestCode(Activity activity, int requestCode) {
        pickImage(activity, requestCode);
    }

    public static void launchPicker(Fragment fragment, int requestCode) {
        pickImage(fragment, requestCode);
    }

    public static void launchForResult(Fragment fragment, int requestCode) {
        pickImage(fragment, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        pickImage(fragment, requestCode);
    }

    public static void setVisibility(Fragment fragment, int requestCode) {
        pickImage(fragment, requestCode);
    }

    /** Offers the text to the apps that can send it on. */
    public static void openShareSheet(Context context, CharSequence text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        startSafely(context, Intent.createChooser(intent, null));
    }

    /** Opens the dialler with the number filled in. */
    public static void callPhone(Activity activity, String phone) {
        startSafely(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** Opens the mail app with the subject filled in. */
    public static void sendEmail(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startSafely(context, intent);
    }

    /** Writes to support by mail, with the text as subject. */
    public static void openSupport(Activity activity, String text) {
        sendEmail(activity, text);
    }

    /** Opens the address in the browser; an empty address opens nothing. */
    public static void openUrl(Activity activity, String url) {
        if (!isBlank(url)) {
            startSafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** Opens the system settings of the app's notifications. */
    public static void openSystemSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        startSafely(activity, intent);
    }

    private static void startSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.w("AppUtils", "no app for " + intent, e);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    /** Registers for system broadcasts such as the phone state. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** True when WhatsApp or WhatsApp Business is installed. */
    public static boolean isWhatsappInstalled(Context context) {
        return isInstalled(context, WHATSAPP_PACKAGE) || isInstalled(context, WHATSAPP_BUSINESS_PACKAGE);
    }

    public static boolean isWhatsappAvailable(Context context) {
        return isWhatsappInstalled(context);
    }

    public static boolean isMessengerAvailable(Context context) {
        return isWhatsappInstalled(context);
    }

    public static boolean isAppAvailable(Context context) {
        return isWhatsappInstalled(context);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The WhatsApp reminder panel shows unless the master switched it off. */
    public static boolean isFloatingPanelEnabled(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean("WhatsappFloatingService.KEY_PANEL_ENABLED", true);
    }

    /** The employee filter of the reports shows for masters with employees. */
    public static boolean isEmployeeFilterEnabled() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        return master != null && master.hasEmployees();
    }

    // ---------------------------------------------------------------------------------------
    // The paid plan: these open the paywall; access comes only from the server's answer.

    public static void openProVersion(Context context) {
        if (context != null) {
            startSafely(context, new Intent().setClassName(context, PAYWALL_ACTIVITY));
        }
    }

    public static void openProPage(Context context) {
        openProVersion(context);
    }

    public static void openProVersionOffer(Context context) {
        openProVersion(context);
    }

    public static void openProVersionScreen(Context context) {
        openProVersion(context);
    }

    public static void showProVersion(Context context) {
        openProVersion(context);
    }

    public static void showProVersionInfo(Context context) {
        openProVersion(context);
    }

    /** The "pro version" link of the action bars. */
    public static void handleLinkClick(Context context) {
        openProVersion(context);
    }

    public static void openLink(Context context) {
        openProVersion(context);
    }

    public static void openHintLink(Context context) {
        openProVersion(context);
    }

    /**
     * Offers the paid plan: the positive button opens the paywall. The handler is the one the
     * purchase reports to (message 1 once the plan is active); this dialog sends it nothing.
     */
    public static void showProDialog(final Activity activity, Handler handler, CharSequence title,
            CharSequence message, CharSequence getPro, CharSequence later) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getPro, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openProVersion(activity);
                    }
                })
                .setNegativeButton(later, null)
                .show();
    }

    /** Without a session: offers to sign in before the named service can be used. */
    public static void showLoginDialog(final Activity activity, String serviceName) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(serviceName)
                .setMessage(R.string.login_title)
                .setPositiveButton(R.string.login_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent().setClassName(activity, LOGIN_ACTIVITY));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // ---------------------------------------------------------------------------------------
    // Files

    /**
     * A file path for the uri: its own path for file uris, the media store's path when it has
     * one, else a copy of the content in the cache directory. Null when nothing can be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = queryDataColumn(context, uri);
            if (path != null && new File(path).canRead()) {
                return path;
            }
            return copyToCache(context, uri);
        }
        return null;
    }

    public static String getFilePath(Context context, String uri) {
        return isEmpty(uri) ? null : getFilePath(context, Uri.parse(uri));
    }

    public static String getPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    public static String uriToPath(Context context, Uri uri) {
        return getFilePath(context, uri);
    }

    static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            Log.w("AppUtils", "no path column for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = "picked_" + System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !isEmpty(cursor.getString(0))) {
                String displayName = new File(cursor.getString(0)).getName();
                if (!isEmpty(displayName) && !".".equals(displayName) && !"..".equals(displayName)) {
                    name = displayName;
                }
            }
        } catch (RuntimeException e) {
            Log.w("AppUtils", "no name for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File file = new File(context.getCacheDir(), name);
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            copy(in, file);
            return file.getPath();
        } catch (IOException e) {
            Log.w("AppUtils", "cannot copy " + uri, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
    }

    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies the app's database into its external files directory (Android/data/&lt;package&gt;/files),
     * where it can be taken from the device.
     */
    public static File exportDatabase(Context context) {
        File database = context.getDatabasePath("Salon3.db");
        File directory = context.getExternalFilesDir(null);
        if (!database.exists() || directory == null) {
            return null;
        }
        File target = new File(directory, database.getName());
        InputStream in = null;
        try {
            in = new FileInputStream(database);
            copy(in, target);
            return target;
        } catch (IOException e) {
            Log.w("AppUtils", "database export failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Device and app version lines for a support mail. */
    public static String getDeviceInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("AppUtils", "no package info", e);
        }
        return "App: " + version + "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    // ---------------------------------------------------------------------------------------
    // Background work

    /**
     * Runs the action on the background thread, then onSuccess on the main thread; if the action
     * throws, onError gets the error on the main thread instead. Either may be null.
     */
    public static void runInBackground(final DialogAction action, final Runnable onSuccess,
            final Consumer<? super Throwable> onError) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    action.run();
                } catch (final Throwable error) {
                    Log.w("AppUtils", "background step failed", error);
                    if (onError != null) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onError.call(error);
                            }
                        });
                    }
                    return;
                }
                if (onSuccess != null) {
                    runOnMain(onSuccess);
                }
            }
        });
    }

    public static void runAsync(DialogAction action, Runnable onSuccess, Consumer<? super Throwable> onError) {
        runInBackground(action, onSuccess, onError);
    }

    public static void runDbMaintenance(DialogAction action, Runnable onSuccess, Consumer<? super Throwable> onError) {
        runInBackground(action, onSuccess, onError);
    }

    public static void execute(final Runnable action, Runnable onSuccess, Consumer<? super Throwable> onError) {
        runInBackground(new DialogAction() {
            @Override
            public void run() {
                action.run();
            }
        }, onSuccess, onError);
    }

    // ---------------------------------------------------------------------------------------
    // Phones and countries

    /** The country of the SIM card, as an upper-case letter code the app knows, or "". */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        if (isEmpty(iso) && telephony != null) {
            iso = telephony.getNetworkCountryIso();
        }
        iso = iso == null ? "" : iso.toUpperCase(Locale.US);
        return isKnownCountry(iso) ? iso : "";
    }

    public static boolean isKnownCountry(String letterCode) {
        return !isEmpty(letterCode) && CountryCodes.phoneCodes.containsKey(letterCode.toUpperCase(Locale.US));
    }

    public static boolean isValidCountryCode(String letterCode) {
        return letterCode != null && letterCode.length() == 2 && isKnownCountry(letterCode);
    }

    /**
     * Splits a phone into its country and national number: first is the country letter code,
     * second the digits after the dialling code. The given country wins when the phone starts
     * with its code; otherwise the longest matching dialling code decides, Russia first for 7.
     * A phone that matches no code keeps all its digits, with the given country or "RU".
     */
    public static Pair<String, String> parsePhoneNumber(Context context, String phone, String countryCode) {
        String digits = normalizePhone(phone);
        if (digits == null) {
            digits = "";
        }
        if (digits.length() == 11 && digits.startsWith("8")) {
            digits = "7" + digits.substring(1);
        }
        String country = countryCode == null ? null : countryCode.toUpperCase(Locale.US);
        if (isKnownCountry(country)) {
            String code = String.valueOf(CountryCodes.phoneCodes.get(country));
            if (digits.startsWith(code)) {
                return new Pair<>(country, digits.substring(code.length()));
            }
        }
        String best = null;
        String bestCode = "";
        for (String preferred : CountryCodes.countryIsoCodes) {
            String code = String.valueOf(CountryCodes.phoneCodes.get(preferred));
            if (digits.startsWith(code) && code.length() > bestCode.length()) {
                best = preferred;
                bestCode = code;
            }
        }
        for (Map.Entry<String, Integer> entry : CountryCodes.phoneCodes.entrySet()) {
            String code = String.valueOf(entry.getValue());
            if (digits.startsWith(code) && code.length() > bestCode.length()) {
                best = entry.getKey();
                bestCode = code;
            }
        }
        if (best == null || digits.length() <= bestCode.length()) {
            return new Pair<>(isKnownCountry(country) ? country : "RU", digits);
        }
        return new Pair<>(best, digits.substring(bestCode.length()));
    }

    public static Pair<String, String> getCountryInfo(Context context, String phone, String countryCode) {
        return parsePhoneNumber(context, phone, countryCode);
    }

    public static Pair<String, String> parsePhone(Context context, String phone, String countryCode) {
        return parsePhoneNumber(context, phone, countryCode);
    }

    public static Pair<String, String> resolveCountry(Context context, String phone, String countryCode) {
        return parsePhoneNumber(context, phone, countryCode);
    }

    /** The country by its letter code ("RU" when unknown) with the given number or "". */
    public static Pair<String, String> findCountry(Context context, String letterCode, String number) {
        String country = isKnownCountry(letterCode) ? letterCode.toUpperCase(Locale.US) : "RU";
        return new Pair<>(country, number == null ? "" : number);
    }

    /** The SIM's own number when the system gives it (it needs the phone permission), else null. */
    public static String getDevicePhoneNumber(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneNumber(Context context) {
        return getDevicePhoneNumber(context);
    }

    /** The phone the master last signed in with, or null when that was an e-mail. */
    public static String getSavedPhone(Context context) {
        String login = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("last_user_email", null);
        if (isBlank(login) || login.contains("@") || !isValidPhone(login)) {
            return null;
        }
        return login;
    }
}
