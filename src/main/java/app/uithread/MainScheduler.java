package app.uithread;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The RxJava scheduler that delivers on the UI thread.
 */
public final class MainScheduler {

    private MainScheduler() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
