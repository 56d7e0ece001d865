package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

/**
 * Clears the loading flag and forwards the result as a String. A result that is not a String
 * throws ClassCastException.
 */
@SuppressWarnings("unchecked")
public final class StringCallback2 extends SalonRepository.ApiCallback {
	public final Callback callback;

	public StringCallback2(final Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		String msg = (String) model;

		AppUtils.setLoading(false);

		callback.success(msg, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
