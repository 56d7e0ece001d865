/*
 * Runs one process-wide resend countdown whose length grows with the number of attempts. It saves
 * the seconds left, the attempt count and the last attempt time in shared preferences, so a
 * restarted process resumes the countdown. All timed work runs on a main-looper Handler:
 * startCountdown posts a tick Runnable that counts down once a second and notifies registered
 * listeners, and a second Runnable clears attempts an hour after the latest start.
 */
package app.registration2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;

import ru.dalvetix.SalonApp;

public final class ResendTimer {
    public ArrayList<TimerListener> listeners = new ArrayList<TimerListener>();
    /**
     * Each run takes one second off, stores it with commit() so it survives a restart and reports
     * onTick, then reposts itself a second later or, at 0, reports onFinished. Because the
     * Runnable is posted without delay, the first decrement comes at once: a 60 s countdown shows
     * 59 first.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remaining--;
            getPrefs().edit().putInt(KEY_TIMER_COUNT, remaining).commit();

            for (TimerListener listener: listeners) {
                listener.onTick(remaining);
            }

            if (remaining > 0) {
                handler.postDelayed(this, 1000);
            } else {
                for (TimerListener listener: listeners) {
                    listener.onFinished();
                }
            }
        }
    };

    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            attempts = 0;
            getPrefs().edit().putInt(KEY_TIMER_ATTEMPTS, attempts).commit();
        }
    };
    /**
     * Bound to the main looper, so ticks and the hourly reset run on the UI thread whatever thread
     * starts the countdown.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Restored from preferences, so a countdown cut short by process death resumes from the stored
     * seconds.
     */
    public int remaining = getPrefs().getInt(KEY_TIMER_COUNT, 0);
    public int attempts = getPrefs().getInt(KEY_TIMER_ATTEMPTS, 0);
    public SharedPreferences prefs;

    /**
     * Created on first use of the class, which reads preferences through SalonApp.instance, so
     * that must already be set.
     */
    public static ResendTimer instance = new ResendTimer();
    private final static String KEY_TIMER_COUNT = "KEY_TIMER_COUNT";
    private final static String KEY_TIMER_ATTEMPTS = "KEY_TIMER_ATTEMPTS";
    private final static String KEY_LAST_ATTEMPT_TIME = "KEY_LAST_ATTEMPT_TIME";
    /**
     * Base duration that startCountdown multiplies by the attempt count.
     */
    public static int TIMEOUT_SECONDS = 60;

    public SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = SalonApp.instance.getSharedPreferences(
                    "salon_preferences", Context.MODE_PRIVATE
            );
        }

        return prefs;
    }

    public ResendTimer() {
        Calendar now = Calendar.getInstance();
        // With no stored time the default is now, so a first run resets nothing.
        final long lastAttemptTime = getPrefs().getLong(
                KEY_LAST_ATTEMPT_TIME, now.getTimeInMillis()
        );
        Calendar lastAttempt = Calendar.getInstance();
        lastAttempt.setTimeInMillis(lastAttemptTime);

        // A different calendar day clears both attempts and remaining; on the same day, an hour or
        // more since the last attempt clears only attempts. Example: a last attempt 70 minutes ago
        // today gives attempts 0 but keeps the stored seconds.
        if (now.get(Calendar.DAY_OF_YEAR) != lastAttempt.get(Calendar.DAY_OF_YEAR)) {
            attempts = 0;
            remaining = 0;
        } else if (now.getTimeInMillis() - lastAttemptTime >= 60 * 60 * 1000l) {
            // The hourly reset also holds when the process was not alive to run resetRunnable.
            attempts = 0;
        }

        // removeCallbacks before post keeps only one tick chain running.
        if (remaining > 0) {
            handler.removeCallbacks(tickRunnable);
            handler.post(tickRunnable);
        }
    }

    /**
     * Each call counts one attempt and stores it with the start time, then replaces any running
     * tick chain with a new one.
     */
    public void startCountdown() {
        int seconds = TIMEOUT_SECONDS;
        attempts++;
        getPrefs().edit().putInt(KEY_TIMER_ATTEMPTS, attempts).commit();
        getPrefs().edit().putLong(KEY_LAST_ATTEMPT_TIME, System.currentTimeMillis()).commit();

        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }

        for (TimerListener listener: listeners) {
            listener.onStarted(seconds * attempts);
        }

        // Duration grows with attempts: 60, 120 and 180 s for attempts 1, 2 and 3. Listeners were
        // given the same scaled duration above.
        remaining = seconds * attempts;
        handler.post(tickRunnable);

        // reset attempts after 1 hour
        handler.removeCallbacks(resetRunnable);
        // Clears attempts in memory and in the stored KEY_TIMER_ATTEMPTS value.
        handler.postDelayed(resetRunnable, 60 * 60 * 1000l);
    }

    /**
     * Register to receive timer updates.
     */
    public void register(TimerListener listener) {
        // A listener that registers while idle gets onFinished at once. Listeners are kept either
        // way so they get ticks of a later countdown, and each is added once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (remaining == 0) {
            listener.onFinished();
        } else {
            listener.onStarted(remaining);
        }
    }

    /**
     * True when no countdown is running; PhoneLoginFragment checks this before letting a continue
     * tap through.
     */
    public boolean isExpired() {
        return remaining <= 0;
    }

    /**
     * Unregister timer updates.
     */
    public void unregister(TimerListener listener) {
        // Removing a listener that is not registered has no effect.
        listeners.remove(listener);
    }

    /**
     * onTick and onFinished from a countdown arrive on the main thread; onStarted from
     * startCountdown, and the immediate call from register, run on the caller's thread.
     */
    public interface TimerListener {
        void onStarted(int seconds);
        void onFinished();
        void onTick(int seconds);
    }
}
