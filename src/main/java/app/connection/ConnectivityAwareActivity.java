/*
 * A base fragment that stays registered with ConnectionManager from onAttach to onDetach and asks
 * it whether online work is allowed. The manager holds it only weakly.
 */
package app.connection;

import android.app.Activity;

import app.screens.BaseFragment;

public abstract class ConnectivityAwareActivity extends BaseFragment implements ConnectionStateListener {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ConnectionManager.instance.addListener(this);
    }

    @Override
    public void onDetach() {
        // Unregistering before super.onDetach stops notifications from reaching a detached
        // fragment.
        ConnectionManager.instance.removeListener(this);

        super.onDetach();
    }

    public final boolean isOnlineAllowed() {
        return !ConnectionManager.instance.isOfflineRequired();
    }

    @Override
    public void onConnectionStateChanged(ConnectionManager.ConnectionState state) {
        // No state triggers any action here; subclasses can override this.
        switch (state) {
            case ONLINE:
                break;
            case OFFLINE:
                break;
            case LOST:
                break;
        }
    }

}
