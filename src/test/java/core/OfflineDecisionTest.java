package core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.ConnectionManager;
import app.connection.ConnectionStabilityMonitor;
import testing.SignedInMaster;

/**
 * The offline decision every saving screen and paid gate asks (ConnectionManager.isOfflineRequired):
 * online it holds only while the stability monitor forces offline, which a timeout does only when the
 * master keeps offline mode on.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDecisionTest {

    @Test
    public void timeoutForcesOfflineOnlyWithOfflineModeOn() {
        SignedInMaster.create();
        ConnectionManager connection = ConnectionManager.instance;
        ConnectionStabilityMonitor monitor = ConnectionStabilityMonitor.instance;
        monitor.forcedOffline = false;
        assertTrue(connection.isOnline());
        assertFalse(connection.isOfflineRequired());

        connection.setOfflineMode(false);
        monitor.onTimeout();
        assertFalse(connection.isOfflineRequired());

        connection.setOfflineMode(true);
        monitor.onTimeout();
        assertTrue(connection.isOfflineRequired());

        monitor.timeoutRunnable.run();
        assertFalse(connection.isOfflineRequired());
    }
}
