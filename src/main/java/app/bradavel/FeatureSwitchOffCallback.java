/*
 * Adapts a Retrofit callback to an Rx subscriber: a successful response is passed on as one item
 * followed by completion, and a failure is passed on as an error.
 */
package app.bradavel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.Subscriber;

public final class FeatureSwitchOffCallback implements Callback<Object> {

    public final Subscriber subscriber;

    public FeatureSwitchOffCallback(final Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void success(final Object o, final Response response) {
        subscriber.onNext(o);
        subscriber.onCompleted();
    }

    @Override
    public void failure(final RetrofitError error) {
        subscriber.onError(error);
    }
}
