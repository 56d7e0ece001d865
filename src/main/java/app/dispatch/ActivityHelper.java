package app.dispatch;

import java.util.Objects;

import app.analytics.Analytics;

/**
 * Checks, at the start of a screen's onCreate, that the application has set up its services.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * Throws a NullPointerException when the application has not created Analytics yet.
     */
    public static void init() {
        Objects.requireNonNull(Analytics.instance);
    }

    public static void applyDefaults() {
        init();
    }
}
