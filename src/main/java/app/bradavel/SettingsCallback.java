package app.bradavel;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.MasterSettings;

public final class SettingsCallback implements Callback {

    public final bf.e_2 subscriber;

    public SettingsCallback(bf.e_2 subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public final void success(Object o, Response response) {
        MasterSettings s = (MasterSettings) o;
        subscriber.d(s);
        subscriber.onCompleted();
    }

    @Override
    public final void failure(RetrofitError error) {
        subscriber.c(error);
    }

}
