package app.api.callbacks;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

/**
 * Quiet callback that clears the loading flag and forwards the result as a JsonElement. Failures
 * pass through the base handler first.
 */
@SuppressWarnings("unchecked")
public final class JsonCallback extends SalonRepository.QuietApiCallback {
	public final Callback callback;

	public JsonCallback(final Callback callback) {
		this.callback = callback;
	}

	@Override
    public final void success(final Object model, final Response response) {
        JsonElement list = (JsonElement) model;

        AppUtils.setLoading(false);

        callback.success(list, response);
    }

    @Override
    public final void failure(final RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }
}
