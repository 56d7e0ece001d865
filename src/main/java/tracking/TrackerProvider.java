/*
 * Builds the process's EventTracker around the AppsFlyer instance on the first get(). The method
 * is synchronized, so concurrent first calls create only one tracker.
 */
package tracking;

import com.appsflyer.AppsFlyerLib;

import app.concurrent.EventTracker;

/**
 * The one EventTracker of the process.
 */
public final class TrackerProvider {
    private static EventTracker tracker;

    private TrackerProvider() {
    }

    public static synchronized EventTracker get() {
        if (tracker == null) {
            tracker = new EventTracker(AppsFlyerLib.getInstance());
        }
        return tracker;
    }
}
