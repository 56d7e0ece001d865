package billing;

import app.core.DateRangeStore;

/**
 * Whether a screen offers the Pro version: its action bar shows a "Pro" link wherever the app's
 * other screens show it, that is outside the German version (DateRangeStore.isNotGerman).
 */
public final class ProManager {
    public static final ProManager instance = new ProManager();

    public boolean isProOfferVisible() {
        return DateRangeStore.instance.isNotGerman();
    }
}
