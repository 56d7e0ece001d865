package network;

import java.util.HashMap;

import app.api.callbacks.SalonRepository;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hands the available-days answer of one month (date → day is full) to the loader's callback;
 * errors are reported quietly (no dialog) before the callback gets them.
 */
public final class AvailableDaysResponseCallback extends SalonRepository.QuietApiCallback<HashMap<String, Boolean>> {
    public final Callback callback;

    public AvailableDaysResponseCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(HashMap<String, Boolean> days, Response response) {
        super.success(days, response);
        callback.success(days, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
