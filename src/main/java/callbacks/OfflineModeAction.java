package callbacks;

import app.connection.ConnectionManager;

/**
 * Stores the offline mode choice of the signed-in user once the paid-feature gate lets it through.
 */
public final class OfflineModeAction implements Runnable {
    public final boolean enabled;

    public OfflineModeAction(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void run() {
        ConnectionManager.instance.setOfflineMode(enabled);
    }
}
