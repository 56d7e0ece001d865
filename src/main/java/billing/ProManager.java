package billing;

import app.bradavel.BradaVelManager;
import ru.dalvetix.SalonApp;

/**
 * Whether a screen of a paid function offers the Pro version: while the master's features do not
 * include Google Calendar sync, its settings screen shows a "Pro" link in the action bar.
 */
public final class ProManager {
    public static final ProManager instance = new ProManager();

    public boolean isProOfferVisible() {
        return !BradaVelManager.isFeatureAllowed(SalonApp.instance, "google_calendar_sync");
    }
}
