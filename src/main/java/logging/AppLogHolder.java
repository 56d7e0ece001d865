package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * The event log: what was done to sessions, contacts and calendar sync, one line per step. It is
 * kept in its own file in the log directory, beside the app log. The application creates
 * {@link #instance} at start; {@link #logger}, {@link #appLog} and {@link #AppLog} write through it,
 * and only to logcat before it exists.
 */
public class AppLogHolder {
    /** The application's event log; set at start. */
    public static AppLogHolder instance;
    public static final AppLogHolder logger = new AppLogHolder();
    public static final AppLogHolder appLog = logger;
    public static final AppLogHolder AppLog = logger;

    private final File file;

    public AppLogHolder(Context context) {
        this.file = new File(logging.AppLog.getLogDirectory(context), "events.log");
    }

    /** An event log that writes through {@link #instance}. */
    AppLogHolder() {
        this.file = null;
    }

    public void event(String tag, String message) {
        Log.i(tag, message);
        if (file != null) {
            logging.AppLog.append(file, "I", tag, message);
        } else {
            AppLogHolder target = instance;
            if (target != null && target.file != null) {
                logging.AppLog.append(target.file, "I", tag, message);
            }
        }
    }

    public void log(String tag, String message) {
        event(tag, message);
    }

    public void logEvent(String tag, String message) {
        event(tag, message);
    }

    public void debug(String tag, String message) {
        event(tag, message);
    }
}
