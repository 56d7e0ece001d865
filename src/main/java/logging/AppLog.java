package logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's diagnostic log. Lines go to logcat and to a file in the log directory, which the
 * support screen zips and sends. The application creates {@link #instance} at start; {@link #logger}
 * and {@link #INSTANCE} write through it, and only to logcat before it exists.
 */
public class AppLog {
    /** File size past which the log is moved aside to "name.1" and started anew. */
    static final long MAX_FILE_SIZE = 1024 * 1024;

    /** The application's log; set at start. */
    public static AppLog instance;
    public static final AppLog logger = new AppLog();
    public static final AppLog INSTANCE = logger;

    private final File file;

    public AppLog(Context context) {
        this.file = new File(getLogDirectory(context), "app.log");
    }

    /** A log that writes through {@link #instance}. */
    AppLog() {
        this.file = null;
    }

    /** Directory of the log files; created when missing. */
    public static String getLogDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        return dir.getPath();
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
        write("I", tag, message);
    }

    public void info(String tag, String message) {
        log(tag, message);
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
        write("D", tag, message);
    }

    public void debug(String tag, String message) {
        d(tag, message);
    }

    public void logException(Throwable error) {
        Log.e("AppLog", "exception", error);
        write("E", "exception", stackTrace(error));
    }

    public void error(Throwable error) {
        logException(error);
    }

    public void logError(Throwable error) {
        logException(error);
    }

    public void report(Throwable error) {
        logException(error);
    }

    private void write(String level, String tag, String message) {
        if (file == null) {
            AppLog target = instance;
            if (target != null && target.file != null) {
                target.write(level, tag, message);
            }
            return;
        }
        append(file, level, tag, message);
    }

    static String stackTrace(Throwable error) {
        StringWriter text = new StringWriter();
        error.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    /** Appends one line "time level/tag: message" to file. */
    static void append(File file, String level, String tag, String message) {
        synchronized (AppLog.class) {
            if (file.length() > MAX_FILE_SIZE) {
                File old = new File(file.getPath() + ".1");
                old.delete();
                file.renameTo(old);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter out = new FileWriter(file, true)) {
                out.write(time + " " + level + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
                Log.w("AppLog", "cannot write " + file, e);
            }
        }
    }

    /** Static entry points of the same log. */
    public static final class Logger {
        private Logger() {
        }

        public static void d(String tag, String message) {
            logger.d(tag, message);
        }

        public static void logException(Throwable error) {
            logger.logException(error);
        }
    }
}
