/*
 * Adapts a Retrofit callback to an RxJava subscriber. A success is cast to Master, emitted once
 * and followed by completion. A failure is passed on through onError with no emission.
 */
package app.bradavel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import rx.Subscriber;

public final class MasterCallback implements Callback {

    public final Subscriber subscriber;

    public MasterCallback(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void success(Object o, Response response) {
        Master master = (Master) o;
        subscriber.onNext(master);
        subscriber.onCompleted();
    }

    @Override
    public final void failure(RetrofitError error) {
        subscriber.onError(error);
    }

}
