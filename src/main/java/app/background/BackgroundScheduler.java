package app.background;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Where network and disk work runs: RxJava's IO scheduler.
 */
public final class BackgroundScheduler {

    private BackgroundScheduler() {
    }

    public static Scheduler get() {
        return Schedulers.io();
    }

    public static Scheduler io() {
        return get();
    }
}
