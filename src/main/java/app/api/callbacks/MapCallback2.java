/*
 * Passes a map-shaped API result straight through to the wrapped callback without touching the
 * loading flag; a non-Map result fails the cast, and failures reach the quiet base handler before
 * the callback.
 */
package app.api.callbacks;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class MapCallback2 extends SalonRepository.QuietApiCallback {
    private final Callback callback;

    public MapCallback2(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(final Object o, final Response retrofitResponse) {
        callback.success((Map) o, retrofitResponse);
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
        super.failure(retrofitError);
        callback.failure(retrofitError);
    }
}
