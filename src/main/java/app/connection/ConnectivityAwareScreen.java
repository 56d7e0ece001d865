/*
 * A screen activity that registers with ConnectionManager between onStart and onStop, so it
 * receives state changes only while visible. It answers isOffline with the negation of
 * ConnectionManager.isOfflineRequired, and its connection callbacks take no action.
 */
package app.connection;

import android.os.Bundle;

import ru.dalvetix.screens.BaseScreenActivity;

public class ConnectivityAwareScreen extends BaseScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();

        ConnectionManager.instance.addListener(this);
    }

    @Override
    public final void onStop() {
        // Removed before super.onStop, mirroring registration after super.onStart.
        ConnectionManager.instance.removeListener(this);

        super.onStop();
    }

    @Override
    public final boolean isOffline() {
        return !ConnectionManager.instance.isOfflineRequired();
    }

    @Override
    public final void onConnectionLost() {
    }

    @Override
    public final void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        switch (state) {
            case ONLINE:
                break;
            case OFFLINE:
                break;
            case LOST:
                break;
        }
    }

    @Override
    public final void onConnectionRestored() {

    }

}
