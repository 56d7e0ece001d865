package app.bradavel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;

public final class Remind24hCallback implements Callback {

    public final bf.e_2 subscriber;

    public Remind24hCallback(bf.e_2 subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void success(Object o, Response response) {
        SmsSetting settings = (SmsSetting) o;
        subscriber.d(settings);
        subscriber.onCompleted();
    }

    @Override
    public final void failure(RetrofitError error) {
        subscriber.c(error);
    }

}
