package app.uithread;

import app.mainthread.MainThread;
import rx.Scheduler;

/**
 * The RxJava scheduler that delivers on the UI thread.
 */
public final class MainScheduler {

    private MainScheduler() {
    }

    public static Scheduler get() {
        return MainThread.scheduler();
    }
}
