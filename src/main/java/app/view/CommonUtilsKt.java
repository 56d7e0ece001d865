/*
 * Collects static helpers used across the app: logging through Log, rethrowing collected
 * exceptions, list and clamp shortcuts, date-only calendars, reading and range-checking JVM system
 * properties, coroutine completion and continuation claiming, media session token bundling, and
 * turning an API error JSON object into an ApiError. The date helpers share stripTime. The
 * system-property readers go through getSystemProperty, and the numeric ones through
 * parseSystemLong. logError and logDebug both end in logMessage. Apart from the debugLogging flag,
 * the static fields are constants, and an instance of the class is an identity Function.
 */
package app.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.versionedparcelable.ParcelImpl;

import apierrors.ApiError;
import apierrors.ApiExecutionError;
import apierrors.MalformedApiError;

import app.rx.Function;


import checks.Checks;

import collections.ArrayViews;
import collections.EmptyLists;

import continuations.Continuation;

import coroutines.ActiveState;
import coroutines.CompletedState;
import coroutines.Dispatcher;
import coroutines.DispatchingExecutor;
import coroutines.ExecutorDispatcher;
import coroutines.FailedResult;
import coroutines.ResumableContinuation;

import datastore.prefs.MutablePreferences;
import datastore.prefs.Preferences;

import dispatch.Marker;
import dispatch.ReusableContinuation;
import dispatch.ScopedCoroutine;
import dispatch.SystemProps;

import exceptions.CompletionFailedException;
import exceptions.ErrorHandlerFailedException;
import exceptions.ErrorNotHandledException;
import exceptions.ErrorValues;
import exceptions.MultipleErrors;

import kotlin.jvm.functions.Function2;
import functions.Producer;


import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import lazyvalues.LazyValue;
import lazyvalues.SynchronizedLazyValue;

import observers.StreamObserver;

import org.json.JSONObject;

import parcels.ParcelableState;

import ranges.IntInterval;

import ru.dalvetix.R;

import suspension.SuspendMarkers;

import text.MessageBuilder;

import typechecks.TypeChecks;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shuhart.materialcalendarview.CalendarDay;
import kotlin.jvm.internal.Intrinsics;

public class CommonUtilsKt implements Function {

    /**
     * Read by logDebug without locking; volatile makes a change written on one thread visible to
     * the others.
     */
    public static volatile boolean debugLogging;

    /**
     * Both shared instances behave the same: call returns its argument unchanged.
     */
    public static final CommonUtilsKt defaultInstance = new CommonUtilsKt();
    public static final CommonUtilsKt fallbackInstance = new CommonUtilsKt();

    public static final int[] elevationAttrs = new int[]{R.attr.elevation};
    /**
     * Each position in these arrays is the index used to read the matching value from a TypedArray
     * obtained with them, so reordering shifts every reader's indexes.
     */
    public static final int[] circlePageIndicatorAttrs = new int[]{
            android.R.attr.orientation, android.R.attr.background,
            R.attr.centered, R.attr.fillColor, R.attr.pageColor, R.attr.radius,
            R.attr.snap, R.attr.strokeColor, R.attr.strokeWidth
    };
    public static final int[] recyclerViewAttrs = new int[]{
            android.R.attr.orientation, android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability, R.attr.fastScrollEnabled,
            R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable,
            R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable,
            R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd
    };
    public static final int[] circleIndicatorAttrs = new int[]{
            R.attr.ci_animator, R.attr.ci_animator_reverse, R.attr.ci_drawable,
            R.attr.ci_drawable_unselected, R.attr.ci_gravity, R.attr.ci_height,
            R.attr.ci_margin, R.attr.ci_orientation, R.attr.ci_width
    };

    public static final Marker conditionFalse = new Marker("CONDITION_FALSE", 0);

    public static final Marker noOwner = new Marker("NO_OWNER", 0);

    /**
     * Each call builds a new MutablePreferences, so callers never share one instance.
     */
    public static final Preferences createMutex() {
        return new MutablePreferences(true, 1);
    }

    /**
     * A null initializer fails at once with a NullPointerException naming the parameter as
     * factory; otherwise it is wrapped in a SynchronizedLazyValue.
     */
    public static final LazyValue createFactoryHolder(Producer initializer) {
        Intrinsics.checkNotNullParameter(initializer, "factory");
        return new SynchronizedLazyValue<>(initializer);
    }

    /**
     * Does nothing for a null or empty list. A single unchecked throwable (RuntimeException or
     * Error) is rethrown as is, and a checked one is wrapped in RuntimeException. Two or more are
     * thrown together as MultipleErrors. Every element must be a Throwable, or the cast fails with
     * ClassCastException.
     */
    public static void rethrowCollected(List exceptions) {
        if (exceptions != null && !exceptions.isEmpty()) {
            if (exceptions.size() == 1) {
                Throwable e = (Throwable) exceptions.get(0);
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                } else if (e instanceof Error) {
                    throw (Error) e;
                } else {
                    throw new RuntimeException(e);
                }
            } else {
                throw new MultipleErrors(exceptions);
            }
        }
    }

    public static void logError(Throwable throwable) {
        // Priority 6 is Log.ERROR, and the null message makes logMessage fall back to the
        // throwable's own message.
        logMessage(6, throwable, (String) null);
    }

    /**
     * Formats msg with objects only when there are any, so a msg containing % is printed literally
     * when no arguments follow. The result is always written under the tag d at the given
     * priority.
     */
    public static void logMessage(int priority, Throwable throwable, String msg, Object... objects) {
        if (objects.length > 0) {
            msg = String.format(msg, objects);
        }

        if (throwable != null) {
            if (msg == null) {
                msg = throwable.getMessage();
            }

            // Example: the message load failed plus an IOException gives load failed, a newline,
            // then the full stack trace text.
            msg = String.format("%1$s\n%2$s", msg, Log.getStackTraceString(throwable));
        }

        ImageLoader loader = ImageLoader.getInstance();
        Log.println(priority, "d", msg);
    }

    /**
     * Fills an empty hintText in outAttrs from the nearest ancestor implementing WithHint. The
     * walk climbs through View parents and gives up at the first parent that is not a View, such
     * as the view root. The same connection is returned in every case, and a null target or an
     * existing hint skips the search.
     */
    public static InputConnection inputConnectionWithHint(InputConnection target, EditorInfo outAttrs, View view) {
        if (target != null && outAttrs.hintText == null) {
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                return target;
            }
            while (!(parent instanceof WithHint)) {
                parent = parent.getParent();
                if (!(parent instanceof View)) {
                    return target;
                }
            }
            outAttrs.hintText = ((WithHint) parent).getHint();
        }
        return target;
    }

    public static final void setViewModelStoreOwner(View view, ViewModelStoreOwner viewModelStoreOwner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Whatever reads this tag key from the view gets the owner; passing null stores null under
        // the key.
        view.setTag(R.id.view_tree_view_model_store_owner, viewModelStoreOwner);
    }

    /**
     * Bounds value to [min, max], testing min first. So when min > max, values below min give min
     * and all others give max. NaN fails both comparisons and is returned unchanged. Example:
     * clampFloat(1.5f, 0f, 1f) returns 1f.
     */
    public static float clampFloat(float value, float min, float max) {
        if (value < min) return min;
        return value > max ? max : value;
    }

    /**
     * Same rule as clampFloat for ints: clampInt(-3, 0, 10) returns 0.
     */
    public static int clampInt(int value, int min, int max) {
        if (value < min) return min;
        return value > max ? max : value;
    }

    /**
     * Returns -1 for an empty list, so a loop bounded by it runs zero times.
     */
    public static final int lastIndex(List<? extends Object> listParams) {
        Intrinsics.checkNotNullParameter(listParams, "<this>");
        return listParams.size() - 1;
    }

    /**
     * Gives an immutable one-element list, and null is accepted as the element.
     */
    public static final List singletonListOf(Object value) {
        List<Object> list = Collections.singletonList(value);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
        return list;
    }

    public static final List listOfArgs(Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // Zero arguments give the shared EmptyLists.INSTANCE; otherwise the array is handed to
        // ArrayViews.asList.
        return elements.length > 0 ? ArrayViews.asList(elements) : EmptyLists.INSTANCE;
    }

    /**
     * Returns today in the default time zone at 00:00:00.000, since stripTime clears every time
     * field.
     */
    public static final Calendar currentCalendar() {
        Calendar calendar = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
        stripTime(calendar, calendar);
        return calendar;
    }

    public static final Calendar calendarOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        // A null date leaves the calendar at the current moment, so the result is today; either
        // way the time of day is dropped.
        if (date != null) {
            Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
            calendar.setTime(date);
        }

        Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
        stripTime(calendar, calendar);
        return calendar;
    }

    /**
     * Reads YEAR (1), MONTH (2) and DAY_OF_MONTH (5) from src before clear wipes dst, which is why
     * one calendar can be passed as both. clear also zeroes hour, minute, second and millisecond,
     * so 14:35 on a day becomes 00:00 of that day.
     */
    public static final void stripTime(Calendar src, Calendar dst) {
        int year = src.get(1);
        int month = src.get(2);
        int day = src.get(5);
        dst.clear();
        dst.set(year, month, day);
    }

    public static final boolean isFirstDayOfMonth(CalendarDay diff) {
        // Field 5 is DAY_OF_MONTH, so this is true only on day 1.
        return diff.getCalendar().get(5) == 1;
    }

    public static final boolean isLastDayOfMonth(CalendarDay calendar) {
        // Compares against the month's actual maximum, so 29 February counts in a leap year and 28
        // February does not.
        return calendar.getCalendar().get(5) == calendar.getCalendar().getActualMaximum(5);
    }

    public static final boolean isFirstDayOfWeekStart(CalendarDay day) {
        // Field 7 is DAY_OF_WEEK; the comparison uses the calendar's own first day of week, so the
        // answer follows its locale settings.
        return day.getCalendar().get(7) == day.getCalendar().getFirstDayOfWeek();
    }

    public static final boolean isFirstColumn(CalendarDay day) {
        int firstDayOfWeek = day.getCalendar().getFirstDayOfWeek();

        // the day that precedes the first day of the week, wrapping Sunday (1) to Saturday (7)
        int lastDayOfWeek;
        if (firstDayOfWeek > 1) {
            // Example: Monday (2) as the first day gives Sunday (1).
            lastDayOfWeek = firstDayOfWeek - 1;
        } else {
            lastDayOfWeek = 7;
        }

        return day.getCalendar().get(7) == lastDayOfWeek;
    }

    /**
     * Runs block with value and scope as its two arguments and captures any throwable as a
     * FailedResult. If the block suspends, the suspension marker is returned at once. Otherwise
     * scope.completeOnce settles the result: COMPLETING_WAITING also yields the suspension marker,
     * a FailedResult rethrows its cause, and any other value is unboxed and returned.
     */
    public static final Object runSafely(ScopedCoroutine scope, Object value, Function2 block) throws Throwable {
        Object result;
        try {
            // This sits inside the try, so a block that does not take two parameters is reported
            // the same way as an exception thrown by the block.
            TypeChecks.checkArity(block, 2);
            result = block.invoke(value, scope);
        } catch (Throwable e) {
            result = new FailedResult(e);
        }

        Object outcome;
        Object suspended = SuspendMarkers.COROUTINE_SUSPENDED;
        if (result == suspended) {
            outcome = suspended;
        } else {
            result = scope.completeOnce(result);
            if (result == Checks.COMPLETING_WAITING) {
                outcome = suspended;
            } else if (result instanceof FailedResult) {
                throw ((FailedResult) result).cause;
            } else {
                outcome = Checks.unbox(result);
            }
        }

        return outcome;
    }

    @Override
    public Object call(Object v) {
        return v;
    }

    /**
     * Wraps token in a ParcelImpl, puts it in a nested Bundle under key a, and stores that Bundle
     * in extras under the SESSION_TOKEN2 key; getSessionToken reads this same layout back. A null
     * token leaves extras untouched.
     */
    public static void putSessionToken(Bundle extras, ParcelableState token) {
        if (token == null) {
            return;
        }
        Bundle innerBundle = new Bundle();
        innerBundle.putParcelable("a", new ParcelImpl(token));
        extras.putParcelable("android.support.v4.media.session.SESSION_TOKEN2", innerBundle);
    }

    /**
     * Reverses putSessionToken and returns null when the key is absent. The class loader of this
     * class is set on the inner bundle before reading the ParcelImpl from it. A value that is not
     * a ParcelImpl raises IllegalArgumentException; that, and any other RuntimeException such as a
     * failed Bundle cast, ends in a null return.
     */
    public static ParcelableState getSessionToken(Bundle session) {
        try {
            Bundle innerBundle = (Bundle) session.getParcelable("android.support.v4.media.session.SESSION_TOKEN2");
            if (innerBundle == null) {
                return null;
            }

            innerBundle.setClassLoader(CommonUtilsKt.class.getClassLoader());
            Parcelable parcelable = innerBundle.getParcelable("a");
            if (!(parcelable instanceof ParcelImpl)) {
                throw new IllegalArgumentException("Invalid parcel");
            }

            return ((ParcelImpl) parcelable).mParcel;
        } catch (RuntimeException e) {
        }
        return null;
    }

    /**
     * Returns the JVM system property, or null when it is unset or a SecurityManager denies
     * access.
     */
    public static final String getSystemProperty(String key) {
        int loaded = SystemProps.LOADED;
        String value = null;
        try {
            value = System.getProperty(key);
        } catch (SecurityException e) {
        }
        return value;
    }

    /**
     * Returns default1 unchanged when the property is unset. Otherwise the text is parsed as a
     * base-10 long with an optional leading + or -. Empty text, a lone sign, any non-digit or a
     * value outside the long range throws IllegalStateException naming the property. The parsed
     * value must also lie in [min, max] inclusive or IllegalStateException is thrown. Example: 42
     * with range 1..100 gives 42, while -5 throws.
     */
    public static final long parseSystemLong(String name, long default1, long min, long max) {
        String value = getSystemProperty(name);
        if (value != null) {
            Long parsedValue;
            // The radix is fixed at 10, which lies in 2..36, so this check never throws.
            IntInterval range = new IntInterval(2, 36);
            Integer nRadix = 10;
            boolean condition = range.contains(nRadix);

            if(!condition)
                throw new IllegalArgumentException(MessageBuilder.start("radix ", nRadix, " was not in valid range ").append(range).toString());

            int length = value.length();
            parsed:
            {
                invalid:
                {
                    if (length != 0) {
                        int index = 0;
                        char start = value.charAt(index);
                        boolean isMinus = false;
                        // Holds the lowest allowed value for the negative accumulator:
                        // -Long.MAX_VALUE for unsigned or + input, Long.MIN_VALUE once a minus
                        // sign is seen.
                        long d_cutoff = -9223372036854775807L;
                        // Only a first character below '0' can be a sign, because both + and -
                        // sort below it.
                        if (Checks.compare(start, '0') < 0) {
                            if (length == 1) break invalid;

                            if (start == '-') {
                                isMinus = true;
                                d_cutoff = Long.MIN_VALUE;
                            } else if (start != '+') {
                                break invalid;
                            }
                            index = 1;
                        }

                        // digits are accumulated as a negative number so that Long.MIN_VALUE fits
                        long result = 0;
                        long d_cutlim = -256204778801521550L;

                        while (true) {
                            if (index >= length) {
                                // Negative input keeps the accumulated value; positive input
                                // negates it back, which cannot overflow because the bound there
                                // was -Long.MAX_VALUE.
                                if (isMinus) {
                                    parsedValue = result;
                                }
                                else {
                                    parsedValue = (-result);
                                }
                                break parsed;
                            }
                            else {
                                Integer digit = Character.digit((int) value.charAt(index), 10);
                                if (digit < 0){
                                    break;
                                }

                                // Below the initial limit, the limit is tightened once to d_cutoff
                                // / 10, which is -922337203685477580 for positive input. If result
                                // is still below that, multiplying by 10 would pass the bound, so
                                // parsing fails.
                                if (result < d_cutlim) {
                                    if (d_cutlim != -256204778801521550L) {
                                        break;
                                    }

                                    d_cutlim = d_cutoff / 10;
                                    if (result < d_cutlim) {
                                        break;
                                    }
                                }

                                result = result * 10;
                                // Subtracting digit must not go below d_cutoff. Example: at the
                                // last digit of 9223372036854775808, result*10 is
                                // -9223372036854775800, which is below -9223372036854775799 for
                                // positive input, so it fails. With a minus sign the bound is
                                // -9223372036854775800 and the value becomes Long.MIN_VALUE.
                                if (result < (d_cutoff + digit)) {
                                    break;
                                }
                                result = result - digit;
                                ++index;
                            }
                        }
                    }
                }
                // Reached from every rejection path above, and turned into the unrecognized-value
                // exception below.
                parsedValue = null;
            }
            if (parsedValue != null) {
                default1 = parsedValue;
            } else throw new IllegalStateException(("System property \'" + name + "\' has unrecognized value \'" + value + "\'").toString());

            if (!(min <= default1 && default1 <= max)) {
                throw new IllegalStateException(("System property \'" + name + "\' should be in range " + min + ".." + max + ", but is \'" + default1 + "\'").toString());
            }
        }
        return default1;
    }

    /**
     * Any set value other than true, ignoring case, gives false, for example yes or 1; only an
     * unset property returns defaultValue.
     */
    public static final boolean getSystemBoolean(String name, boolean defaultValue) {
        String value = getSystemProperty(name);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    /**
     * Mask bit 0x4 replaces min with 1, and bit 0x8 replaces max with Integer.MAX_VALUE; other
     * bits are ignored. The result was checked against int bounds, so the cast back to int is
     * exact. Example: mask 0x4 with min 0 rejects a property of 0.
     */
    public static int getSystemInt(String name, int defaultValue, int min, int max, int mask) {
        if ((mask & 0x4) != 0) {
            min = 1;
        }

        if ((mask & 0x8) != 0) {
            max = Integer.MAX_VALUE;
        }
        long value = parseSystemLong(name, (long) defaultValue, (long) min, (long) max);
        return (int) value;
    }

    /**
     * Always returns a new ExecutorDispatcher wrapping executor.
     */
    public static final Dispatcher asSchedulerDispatcher(Executor executor) {
        if (executor instanceof DispatchingExecutor) {
            DispatchingExecutor dispatchingExecutor = (DispatchingExecutor) executor;
        }
        return new ExecutorDispatcher(executor);
    }

    /**
     * Obtains a ResumableContinuation for result. A continuation that is not a
     * ReusableContinuation gets a new one built with argument 1. For a ReusableContinuation, the
     * loop takes over its slot. An empty slot is marked CLAIMED and nothing is reused. A held
     * ResumableContinuation is swapped for CLAIMED by compare-and-set and reused. CLAIMED or a
     * Throwable makes the loop re-read the slot, and any other state throws IllegalStateException.
     */
    public static final ResumableContinuation claimResult(Continuation result) {
        if (!(result instanceof ReusableContinuation)) {
            return new ResumableContinuation<>(result, 1);
        }

        ReusableContinuation reusable = (ReusableContinuation) result;
        AtomicReferenceFieldUpdater updater = ReusableContinuation.REUSABLE_UPDATER;
        ResumableContinuation claimed;
        while (true) {
            Object state = updater.get(reusable);
            if (state == null) {
                ReusableContinuation.REUSABLE_UPDATER.set(reusable, Checks.CLAIMED);
                claimed = null;
                break;
            }
            if (state instanceof ResumableContinuation) {
                // retry the swap while the slot still holds the same continuation
                boolean swapped;
                while (true) {
                    if (updater.compareAndSet(reusable, state, Checks.CLAIMED)) {
                        swapped = true;
                        break;
                    }
                    if (updater.get(reusable) != state) {
                        swapped = false;
                        break;
                    }
                }
                if (swapped) {
                    claimed = (ResumableContinuation) state;
                    break;
                }
                // The slot changed while swapping, so the outer loop re-reads and classifies the
                // new state.
                continue;
            }
            if (state != Checks.CLAIMED && !(state instanceof Throwable)) {
                throw new IllegalStateException(("Inconsistent state " + state).toString());
            }
        }

        // A reused continuation that already completed with a resume token is detached via
        // detachChild and not returned. Otherwise its decision and state fields are reset, the
        // state to ActiveState.INSTANCE, and it is returned. Every path that does not return the
        // claimed one builds a new continuation with argument 2.
        if (claimed != null) {
            AtomicReferenceFieldUpdater stateUpdater = ResumableContinuation.STATE_UPDATER;
            Object state = stateUpdater.get(claimed);
            boolean reset = true;
            if (state instanceof CompletedState && ((CompletedState) state).resumeToken != null) {
                claimed.detachChild();
                reset = false;
            } else {
                ResumableContinuation.DECISION_UPDATER.set(claimed, 536870911);
                stateUpdater.set(claimed, ActiveState.INSTANCE);
            }
            if (reset) {
                return claimed;
            }
        }
        return new ResumableContinuation<>(result, 2);
    }

    /**
     * Rethrows only the listed kinds unchanged; any other throwable returns normally so the caller
     * can go on to report it.
     */
    public static void rethrowFatal(Throwable throwable) {
        if (throwable instanceof ErrorNotHandledException) {
            throw (ErrorNotHandledException) throwable;
        } else if (throwable instanceof ErrorHandlerFailedException) {
            throw (ErrorHandlerFailedException) throwable;
        } else if (throwable instanceof CompletionFailedException) {
            throw (CompletionFailedException) throwable;
        } else if (throwable instanceof StackOverflowError) {
            throw (StackOverflowError) throwable;
        } else if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError) throwable;
        } else if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        } else if (throwable instanceof LinkageError) {
            throw (LinkageError) throwable;
        }
    }

    /**
     * Fatal kinds escape through rethrowFatal before anything else. Others get debugThreadName
     * attached through ErrorValues.addValueAsCause and are then passed to context.onError.
     */
    public static void handleCoroutineException(Throwable exception, StreamObserver context, Object debugThreadName) {
        rethrowFatal(exception);
        ErrorValues.addValueAsCause(exception, debugThreadName);
        context.onError(exception);
    }

    /**
     * Always throws ArithmeticException and never returns normally.
     */
    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    public static long getSystemLongOrDefault(String name, long defaultValue) {
        // The range is 1..Long.MAX_VALUE, so a property of 0 throws IllegalStateException, while
        // an unset property returns defaultValue without any range check.
        return parseSystemLong(name, defaultValue, 1L, Long.MAX_VALUE);
    }

    /**
     * Does nothing while debugLogging is false; otherwise logs at priority 3 (Log.DEBUG) with no
     * throwable.
     */
    public static void logDebug(String string, Object... objects) {
        if (debugLogging) {
            logMessage(3, null, string, objects);
        }
    }

    /**
     * Builds an extras Bundle from fields chosen by error_code, adds access_token when access is
     * non-null, then hands json, method and the bundle to ApiExecutionError.Companion.parse. A
     * missing error_code reads as 0 and adds no extras. Any exception, such as getString failing
     * on a missing field, is caught and turned into a MalformedApiError holding the raw JSON text.
     */
    public ApiError parseApiError(JSONObject json, String method, String access) {
        ApiError nHError = null;
        try {
            Bundle bundle = null;
            int errorCode = json.optInt("error_code");
            switch (errorCode) {
                case 5:
                    // Ban details are copied as raw JSON text, and only when the object is
                    // present.
                    JSONObject banInfo = json.optJSONObject("ban_info");
                    if (banInfo != null) {
                        bundle = new Bundle();
                        bundle.putString("user_ban_info", banInfo.toString());
                    }
                    break;

                case 14:
                    bundle = new Bundle();
                    // Both captcha fields are required: a missing one throws JSONException, and
                    // the result becomes MalformedApiError.
                    bundle.putString("captcha_sid", json.getString("captcha_sid"));
                    bundle.putString("captcha_img", json.getString("captcha_img"));
                    break;

                case 24:
                    bundle = new Bundle();
                    bundle.putString("confirmation_text", json.getString("confirmation_text"));
                    break;

                case 17:
                    bundle = new Bundle();
                    // The redirect_uri field is stored under the key validation_url.
                    bundle.putString("validation_url", json.getString("redirect_uri"));
                    break;

                case 3609:
                    bundle = new Bundle();
                    // optString with a null fallback lets extend_hash be absent, and the bundle is
                    // created even then.
                    bundle.putString("extend_hash", json.optString("extend_hash", null));
                    break;
            }

            if (access != null) {
                if (bundle == null) {
                    // With no error-specific extras, a bundle sized for the single token is made.
                    bundle = new Bundle(1);
                }
                bundle.putString("access_token", access);
            }

            nHError = ApiExecutionError.Companion.parse(json, method, bundle);

        } catch (Exception e) {
            String errorJson = json.toString();
            Intrinsics.checkNotNullExpressionValue(errorJson, "errorJson.toString()");
            nHError = new MalformedApiError(errorJson, e);
        }
        return nHError;
    }
}
