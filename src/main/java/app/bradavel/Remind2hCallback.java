/*
 * Relays the save of a 2-hour reminder setting to the subscriber from DisableRemind2hSmsAction.
 * Success emits the saved SmsSetting and then completes. Failure passes the Retrofit error to
 * onError.
 */
package app.bradavel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;
import rx.Subscriber;

public final class Remind2hCallback implements Callback {

    public final Subscriber subscriber;

    public Remind2hCallback(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void success(Object o, Response response) {
        SmsSetting settings = (SmsSetting) o;
        subscriber.onNext(settings);
        subscriber.onCompleted();
    }

    @Override
    public final void failure(RetrofitError error) {
        subscriber.onError(error);
    }

}
