/*
 * Holds a serial executor and thin pass-throughs to AppUtils, so screens calling these names reach
 * the same list, date, money, toast, loading and flag helpers. Only SerialExecutor keeps state of
 * its own: a queue of wrapped tasks and the task now running, both guarded by the executor's lock.
 */
package app.util2;

import android.content.Context;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;

import app.rx.BiFunction;
import app.rx.Function;
import predicates.Predicate;
import ru.dalvetix.model.Currency;

/**
 * The list, date and message helpers under the name some screens use; each does what the
 * AppUtils member of the same name does.
 */
public final class ListUtils {

    /** A step that runs once, usually off the main thread. */
    public interface DialogAction extends AppUtils.DialogAction {
    }

    /**
     * Runs the tasks given to it one after another on the target executor, each starting once
     * the one before has ended, even if it threw.
     */
    public static final class SerialExecutor implements Executor {
        /**
         * Every task is handed to this executor, but never more than one at a time.
         */
        public final Executor target;
        /**
         * Holds wrapped tasks that have not yet been handed to target.
         */
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        /**
         * The wrapped task last handed to target, or null once the queue has run dry, which lets
         * the next execute start at once.
         */
        public Runnable active;

        public SerialExecutor(Executor target) {
            this.target = target;
        }

        @Override
        public synchronized void execute(final Runnable task) {
            // The wrapper calls scheduleNext in finally, so a task that throws still lets the next
            // one start instead of stalling the queue.
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // If a task is running, the new one waits for that task's finally. Example: execute A
            // then B; A starts because active is null, B waits, and A's end polls B.
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * Synchronized with execute, so the poll and the hand-off happen under the same lock that
         * guards tasks and active.
         */
        public synchronized void scheduleNext() {
            // An empty queue sets active back to null, marking the executor idle.
            active = tasks.poll();
            if (active != null) {
                target.execute(active);
            }
        }
    }

    private ListUtils() {
    }

    public static <T> ArrayList<T> filter(Iterable<T> items, Predicate<? super T> predicate) {
        return AppUtils.filter(items, predicate);
    }

    /**
     * Gives the same result as filter; both reach AppUtils.filter.
     */
    public static <T> ArrayList<T> filterList(Iterable<T> items, Predicate<? super T> predicate) {
        return AppUtils.filter(items, predicate);
    }

    public static <T> T find(Iterable<T> items, Predicate<? super T> predicate) {
        return AppUtils.find(items, predicate);
    }

    public static <T> T findFirst(Iterable<T> items, Predicate<? super T> predicate) {
        return AppUtils.find(items, predicate);
    }

    /**
     * find, findFirst, first and firstMatching all return what AppUtils.find gives for the same
     * arguments.
     */
    public static <T> T first(Iterable<T> items, Predicate<? super T> predicate) {
        return AppUtils.find(items, predicate);
    }

    public static <T> T firstMatching(Iterable<T> items, Predicate<? super T> predicate) {
        return AppUtils.find(items, predicate);
    }

    public static <T, R> ArrayList<R> map(Iterable<T> items, Function<? super T, ? extends R> function) {
        return AppUtils.map(items, function);
    }

    public static <T, R> ArrayList<R> mapList(Iterable<T> items, Function<? super T, ? extends R> function) {
        return AppUtils.map(items, function);
    }

    /**
     * Hands the items, the function and the starting value to AppUtils.fold and returns its
     * result.
     */
    public static <R> R reduce(Iterable<?> items, BiFunction function, R initial) {
        return AppUtils.fold(items, function, initial);
    }

    /**
     * Returns what AppUtils.findLinkPositions gives for the marker in the text.
     */
    public static int[] findRange(String text, String marker) {
        return AppUtils.findLinkPositions(text, marker);
    }

    public static boolean isEmpty(TextView field) {
        return AppUtils.isEmpty(field);
    }

    public static String formatDate(Date date) {
        return AppUtils.formatDate(date);
    }

    public static String formatMoney(BigDecimal amount, Currency currency) {
        return AppUtils.formatMoney(amount, currency);
    }

    public static Calendar startOfDay(Calendar calendar) {
        return AppUtils.startOfDay(calendar);
    }

    public static Calendar toCalendar(Date date) {
        return AppUtils.toCalendar(date);
    }

    public static int daysBetween(Calendar start, Calendar end) {
        return AppUtils.daysBetween(start, end);
    }

    public static int dpToPx(float dp, Context context) {
        return AppUtils.dpToPx(dp, context);
    }

    public static void showToast(Context context, int textRes) {
        AppUtils.showToast(context, textRes);
    }

    public static void showToast(Context context, CharSequence text) {
        AppUtils.showToast(context, text);
    }

    /**
     * Shows the same toast as showToast with a resource id; no other styling is applied here.
     */
    public static void showError(Context context, int textRes) {
        AppUtils.showToast(context, textRes);
    }

    public static void showLoading(boolean cancelable) {
        AppUtils.showLoading(cancelable);
    }

    public static void hideLoading(boolean always) {
        AppUtils.hideLoading(always);
    }

    /**
     * Sets the flag through AppUtils.setDataChanged.
     */
    public static void markDataChanged(boolean changed) {
        AppUtils.setDataChanged(changed);
    }

    /**
     * Sets the flag through AppUtils.setDataLoaded.
     */
    public static void setGroupsLoaded(boolean loaded) {
        AppUtils.setDataLoaded(loaded);
    }
}
