/*
 * Tracks whether the device is ONLINE, OFFLINE or LOST and combines that state with a per-user
 * offline-mode preference and the stability monitor's forced-offline flag to decide whether the
 * app must work offline. ConnectivityChangeReceiver rewrites the state and the stability monitor
 * toggles its flag, and each then calls notifyListeners, which hands the current state to every
 * listener still alive.
 */
package app.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

public final class ConnectionManager implements ConnectionStabilityMonitor.ForcedOfflineListener {
    /**
     * Set outside the constructor; the receiver, the monitor and the screens all read it.
     */
    public static ConnectionManager instance;

    public Context context;
    public ConnectionState state;
    public ArrayList<WeakReference<ConnectionStateListener>> listeners;

    public enum ConnectionState {
        ONLINE,
        OFFLINE,
        LOST
    }

    public ConnectionManager(Context context) {
        this.context = context;
        // LOST is never chosen here; only the receiver sets it.
        state = hasNetworkConnection() ? ConnectionState.ONLINE : ConnectionState.OFFLINE;
        listeners = new ArrayList<>();
        // The monitor is made only when the application object exists, and this manager becomes
        // its forced-offline listener.
        if (SalonApp.instance != null) {
            ConnectionStabilityMonitor.instance = new ConnectionStabilityMonitor(context);
            ConnectionStabilityMonitor.instance.listener = this;
        }
    }

    public final boolean isOnline() {
        return state == ConnectionState.ONLINE;
    }

    public final boolean isOffline() {
        // Example: no network and a preference of false gives true; a preference of true gives
        // false.
        return !isOnline() && !isOfflinePreferred();
    }

    public final boolean isOfflineRequired() {
        // While online, offline mode only applies when the stability monitor has forced it
        if (isOnline()) {
            if (!ConnectionStabilityMonitor.instance.forcedOffline) {
                return false;
            }
        }
        return isOfflinePreferred();
    }

    public final boolean isOfflinePreferred() {
        // With no signed-in user, offline mode counts as not preferred.
        if (GlobalData.getInstance().getCurrentUser() == null) return false;
        SharedPreferences preferences = context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        final String key = "ru.dalvetix.managers.offline.e.OFFLINE_MODE_ENABLED." + Integer.toString(GlobalData.getInstance().getCurrentUser().getUserId());
        // Keyed per user id; an unset key reads as true.
        return preferences.getBoolean(key, true);
    }

    public final void setOfflineMode(boolean enabled) {
        final SharedPreferences preferences =
                context.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        final User user = GlobalData.getInstance().getCurrentUser();
        // With no user, the value goes under the bare key without the id suffix.
        final String key = user != null
                ? "ru.dalvetix.managers.offline.e.OFFLINE_MODE_ENABLED" + "." + Integer.toString(user.getUserId())
                : "ru.dalvetix.managers.offline.e.OFFLINE_MODE_ENABLED";
        preferences.edit().putBoolean(key, enabled).commit();
    }

    public final void addListener(ConnectionStateListener listener) {
        // Weakly held, so registering does not keep the listener alive; adding the same listener
        // twice stores two entries.
        listeners.add(new WeakReference<>(listener));
    }

    public final void removeListener(ConnectionStateListener listener) {
        Iterator<WeakReference<ConnectionStateListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<ConnectionStateListener> ref = iterator.next();
            ConnectionStateListener l = ref.get();
            // Collected entries are pruned in the same pass, and every matching duplicate is
            // removed.
            if (l == null || l.equals(listener)) {
                iterator.remove();
            }
        }
    }

    public final void notifyListeners() {
        Iterator<WeakReference<ConnectionStateListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<ConnectionStateListener> ref = iterator.next();
            ConnectionStateListener listener = ref.get();
            if (listener != null) {
                // Each listener gets the current state; cleared references are dropped while
                // iterating.
                listener.onConnectionStateChanged(state);
            } else {
                iterator.remove();
            }
        }
    }

    public final boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return activeNetwork != null && activeNetwork.isConnected();
    }

}
