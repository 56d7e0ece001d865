/*
 * Relays a master-settings response to an RxJava subscriber. Success emits the MasterSettings and
 * then completes. Failure passes the Retrofit error to onError with no emission.
 */
package app.bradavel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MasterSettings;
import rx.Subscriber;

public final class SettingsCallback implements Callback {

    public final Subscriber subscriber;

    public SettingsCallback(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void success(Object o, Response response) {
        MasterSettings s = (MasterSettings) o;
        subscriber.onNext(s);
        subscriber.onCompleted();
    }

    @Override
    public final void failure(RetrofitError error) {
        subscriber.onError(error);
    }

}
