/*
 * Saves a DateEvent returned by the API before handing it to the wrapped callback, so the caller
 * receives an already stored model; failures are forwarded directly, without the base class
 * handling and without clearing the loading flag.
 */
package app.api.callbacks;

import com.activeandroid.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.DateEvent;

public final class DateEventPersistCallback extends SalonRepository.ApiCallback {
    private final Callback callback;

    public DateEventPersistCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Object o, final Response response) {
        final Model model = (DateEvent) o;
        model.save();
        callback.success(model, response);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        callback.failure(retrofitError);
    }
}
