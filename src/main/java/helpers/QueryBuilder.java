package helpers;

import android.content.Context;
import android.content.Intent;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

/**
 * Short instruction sequences that many classes repeat: ActiveAndroid selects, string builders
 * started with a prefix, keys made of a class name, starting an activity by class, and the int
 * codes of small enums stored as numbers (1 is the first constant).
 */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    // --- ActiveAndroid ---------------------------------------------------------------------------

    /** {@code new Select().from(table)}; the caller adds where(..) and execute(). */
    public static From selectFrom(Class<? extends Model> table) {
        return new Select().from(table);
    }

    public static From select(Class<? extends Model> table) {
        return selectFrom(table);
    }

    public static From from(Class<? extends Model> table) {
        return selectFrom(table);
    }

    public static From query(Class<? extends Model> table) {
        return selectFrom(table);
    }

    // --- builders started with a prefix ----------------------------------------------------------

    public static StringBuilder builderOf(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder builder(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder newBuilder(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder newStringBuilder(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder begin(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder start(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder startWith(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder prefixed(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder withPrefix(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder create(String prefix) {
        return builderOf(prefix);
    }

    public static StringBuilder of(String prefix) {
        return builderOf(prefix);
    }

    public static String appendAll(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(String first, String second, String third) {
        return appendAll(first, second, third);
    }

    // --- keys made of a class name and a suffix --------------------------------------------------

    /** For example "a.b.Screen" + ".EXTRA_TITLE". */
    public static String classKey(Class<?> cls, String suffix) {
        return cls.getName() + suffix;
    }

    public static String buildKey(Class<?> cls, String suffix) {
        return classKey(cls, suffix);
    }

    public static String classPrefixed(Class<?> cls, String suffix) {
        return classKey(cls, suffix);
    }

    public static String extraName(Class<?> cls, String suffix) {
        return classKey(cls, suffix);
    }

    public static String withClassName(Class<?> cls, String suffix) {
        return classKey(cls, suffix);
    }

    // --- starting an activity by class ----------------------------------------------------------

    public static void startActivity(Context context, Class<?> activity) {
        context.startActivity(new Intent(context, activity));
    }

    public static void openActivity(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    public static void open(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    public static void launch(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    public static void start(Context context, Class<?> activity) {
        startActivity(context, activity);
    }

    // --- hash codes ------------------------------------------------------------------------------

    /** One step of a field-by-field hash: (hash of value + result so far) * multiplier. */
    public static int combineHash(Object value, int result, int multiplier) {
        return (value.hashCode() + result) * multiplier;
    }

    // --- small enums kept as int codes (1 = first constant) --------------------------------------

    /**
     * Names of the main screen's start screens by ordinal: home, calendar, clients, (unnamed),
     * profile, notifications, accounts, salon, settings, help, reports, consumption, stock, SMS
     * settings, new clients, partner offers.
     */
    private static final String[] START_SCREENS = {"DASHBOARD", "CALENDAR", "CLIENTS", null, "PROFILE",
            "NOTIFICATIONS", "ACCOUNTS", "SALON", "SETTINGS", "HELP", "REPORTS", "CONSUMPTION", "STOCK",
            "SMS_SETTINGS", "NEW_CLIENTS", "PARTNER"};

    /** Codes of the start screens, indexed by ordinal. */
    public static int[] getStartScreenIds() {
        return ViewInflater.codes(START_SCREENS.length);
    }

    /** Code of a start screen given by name; the home screen's code for an unknown name. */
    public static int parseStartScreen(String name) {
        for (int i = 0; i < START_SCREENS.length; i++) {
            if (START_SCREENS[i] != null && START_SCREENS[i].equalsIgnoreCase(name)) {
                return i + 1;
            }
        }
        return 1;
    }

    /** Name of the start screen with the given code (the reverse of parseStartScreen); null if none. */
    public static String startScreenName(int code) {
        return code >= 1 && code <= START_SCREENS.length ? START_SCREENS[code - 1] : null;
    }

    /** Codes of the session repeat types offered by the sequence screen, indexed by ordinal. */
    public static int[] sequenceTypes() {
        return ViewInflater.codes(4);
    }
}
