package app.concurrent;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AppsFlyerLib;

/**
 * The install and deep-link tracker (AppsFlyer: its id goes into the web pages' request headers,
 * its deep links carry pid and deep_link_value, see MainStartupCallback). SalonApp initialises and
 * starts it only when Play services are available. The SDK key is build configuration, read from
 * the application meta-data {@link #KEY_META_DATA}; without it the SDK only logs that no key is set.
 */
public final class EventTracker {
    public static final String KEY_META_DATA = "ru.dalvetix.TRACKER_KEY";

    public final AppsFlyerLib tracker;
    public boolean initialized;

    public EventTracker(AppsFlyerLib tracker) {
        this.tracker = tracker;
    }

    /** Only the first call initialises the SDK. */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        tracker.init(readKey(context), null, context.getApplicationContext());
    }

    public void start(Context context) {
        tracker.start(context.getApplicationContext());
    }

    public static String readKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString(KEY_META_DATA) != null) {
                return info.metaData.getString(KEY_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no configuration
        }
        return "";
    }
}
