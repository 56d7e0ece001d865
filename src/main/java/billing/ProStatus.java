package billing;

import app.core.DateRangeStore;

/**
 * Tells the screens whether to offer the pro version: wherever the app's other screens show the
 * "Pro version" link, that is outside the German version (DateRangeStore.isNotGerman).
 */
public final class ProStatus {
    public static final ProStatus instance = new ProStatus();

    public final boolean shouldOfferPro() {
        return DateRangeStore.instance.isNotGerman();
    }
}
