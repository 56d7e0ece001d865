/*
 * Updates ConnectionManager's state on each connectivity broadcast and then notifies its
 * listeners; nothing happens before the manager exists.
 */
package app.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (ConnectionManager.instance != null) {
            // ONLINE drops to LOST when the network is gone, and any state becomes ONLINE when it
            // returns. OFFLINE or LOST without a network stays as it is.
            if (ConnectionManager.instance.state == ConnectionManager.ConnectionState.ONLINE && !ConnectionManager.instance.hasNetworkConnection()) {
                ConnectionManager.instance.state = ConnectionManager.ConnectionState.LOST;
            }
            if (ConnectionManager.instance.hasNetworkConnection()) {
                ConnectionManager.instance.state = ConnectionManager.ConnectionState.ONLINE;
            }
            ConnectionManager.instance.notifyListeners();
        }
    }

}
