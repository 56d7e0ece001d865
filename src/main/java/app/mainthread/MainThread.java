package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The UI thread: a handler that posts to its looper, and an RxJava scheduler over it.
 */
public final class MainThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Scheduler SCHEDULER = Schedulers.from(MainThread::post);

    private MainThread() {
    }

    /** Runs task on the UI thread, after the work already queued there. */
    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static Scheduler scheduler() {
        return SCHEDULER;
    }
}
