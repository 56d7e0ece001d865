/*
 * Manages a forced-offline flag that overrides an online connection. onTimeout sets the flag when
 * the device is online and offline mode is preferred, notifies ConnectionManager's listeners and
 * schedules a PingTask every 3 seconds. A fast enough ping makes PingTask post
 * ForcedOfflineResetRunnable to the handler, which clears the flag, cancels the task and notifies
 * again. The flag, pingPending and timerTask are shared by this monitor, the timer thread and the
 * handler's thread.
 */
package app.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import ru.dalvetix.model.GlobalData;

public final class ConnectionStabilityMonitor implements ConnectionStateListener {
    public static ConnectionStabilityMonitor instance;

    public interface ForcedOfflineListener {
    }

    static final String KEY_TIMEOUT_BEFORE_OFFLINE = "KEY_TIMEOUT_BEFORE_OFFLINE";
    static final String KEY_PING_TIMEOUT_TO_ONLINE = "KEY_PING_TIMEOUT_TO_ONLINE";

    public Context context;
    public boolean forcedOffline = false;
    public Long cachedOfflineTimeout;
    public Long cachedPingTimeout;
    public PingTask timerTask;
    public Handler handler;
    public Timer timer;
    public ForcedOfflineListener listener;

    public boolean pingPending = false;

    /**
     * For user 42 this yields KEY_TIMEOUT_BEFORE_OFFLINE.42; with no user, nothing follows the
     * dot.
     */
    public final String getTimeoutKey() {
        StringBuilder key = new StringBuilder();
        key.append(KEY_TIMEOUT_BEFORE_OFFLINE);
        key.append(".");
        key.append(GlobalData.getInstance().getCurrentUser() != null ? Integer.toString(
                GlobalData.getInstance().getCurrentUser().getUserId()) : "");
        return key.toString();
    }

    public final String getPingTimeoutKey() {
        StringBuilder key = new StringBuilder();
        key.append(KEY_PING_TIMEOUT_TO_ONLINE);
        key.append(".");
        key.append(GlobalData.getInstance().getCurrentUser() != null ? Integer.toString(
                GlobalData.getInstance().getCurrentUser().getUserId()) : "");
        return key.toString();
    }

    /**
     * A single shared instance, so removeCallbacks in PingTask can find and drop a reset that is
     * already queued.
     */
    public ForcedOfflineResetRunnable timeoutRunnable = new ForcedOfflineResetRunnable(this);

    public final long getPingTimeout() {
        // Read from preferences on first use with a default of 1000 ms, then served from the field
        // until it is set back to null.
        if (cachedPingTimeout == null) {
            SharedPreferences preferences = this.context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
            cachedPingTimeout = preferences.getLong(getPingTimeoutKey(), 1000L);
        }
        return cachedPingTimeout;
    }

    public static final class ForcedOfflineResetRunnable implements Runnable {
        public final ConnectionStabilityMonitor monitor;

        public ForcedOfflineResetRunnable(ConnectionStabilityMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public final void run() {
            Log.d("ConnectionStability", "switching off forced offline");
            monitor.forcedOffline = false;
            TimerTask task = monitor.timerTask;
            // Clearing the task lets a later onTimeout schedule a new one, because it only
            // schedules when timerTask is null.
            if (task != null) {
                task.cancel();
                monitor.timerTask = null;
            }
            monitor.timer.purge();
            // The listener is the ConnectionManager that registered itself in its constructor.
            if (monitor.listener != null) {
                ((ConnectionManager) monitor.listener).notifyListeners();
            }
        }
    }

    public ConnectionStabilityMonitor(Context context) {
        this.context = context;
        this.handler = new Handler();
        this.timer = new Timer();
    }

    public final void onTimeout() {
        Log.d("ConnectionStability", "timeout happens");
        // The timeout is ignored unless the device is online and the current user prefers offline
        // mode.
        if (ConnectionManager.instance.isOnline() && ConnectionManager.instance.isOfflinePreferred()) {
            Log.d("ConnectionStability", "switching on forced offline");
            // A repeated timeout while already forced offline does nothing, so listeners hear of
            // each switch once.
            if (!forcedOffline) {
                forcedOffline = true;
                if (listener != null) {
                    ((ConnectionManager) listener).notifyListeners();
                }
                // While forced offline, ping every 3 seconds to detect a stable connection
                synchronized (this) {
                    if (forcedOffline) {
                        if (timerTask == null) {
                            timerTask = new PingTask(this);
                            timer.scheduleAtFixedRate(timerTask, 3000L, 3000L);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        // Any non-ONLINE state clears the flag; a scheduled PingTask then skips its pings because
        // it checks the flag on every run.
        if(state != ConnectionManager.ConnectionState.ONLINE) {
            if (forcedOffline) {
                forcedOffline = false;
            }
        }
    }

}
