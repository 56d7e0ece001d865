package base;

import app.connection.ConnectionManager;
import app.connection.ConnectivityAwareActivity;

/**
 * List screen fragment that is told of connection changes through onConnectionChanged.
 */
public abstract class ListFragmentBase extends ConnectivityAwareActivity {

    public final boolean isOnline() {
        return isOnlineAllowed();
    }

    public void onConnectionChanged(ConnectionManager.ConnectionState state) {
    }

    @Override
    public void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        super.onConnectionStateChanged(state);
        onConnectionChanged(state);
    }
}
