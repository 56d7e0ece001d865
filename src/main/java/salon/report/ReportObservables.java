/*
 * Wraps a report in an Observable that runs compute on an io thread and delivers its single result
 * and completion on the Android main thread. Each subscription runs compute again.
 */
package salon.report;

import rx.Observable;
import rx.Subscriber;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ReportObservables {
    public static final <T> Observable<T> toObservable(final ReportPeriod<T> period) {
        Observable observable;
        Observable observable1;
        Observable observable2;
        Observable.OnSubscribe onsubscribe;
        onsubscribe = new Observable.OnSubscribe() {
            @Override
            public final void call(Object o) {
                Observer subscriber = (Subscriber) o;
                subscriber.onNext(period.compute());
                subscriber.onCompleted();
            }
        };
        observable2 = Observable.create(onsubscribe);
        // observeOn moves delivery to the main thread, while subscribeOn places the compute call
        // on the io scheduler regardless of the order of the two calls.
        observable1 = observable2.observeOn(AndroidSchedulers.mainThread());
        observable = observable1.subscribeOn(Schedulers.io());
        return observable;
    }
}
