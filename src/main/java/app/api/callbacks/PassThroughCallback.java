/*
 * Forwards any reply unchanged after clearing the loading flag, and on failure runs base handling
 * before telling the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

public final class PassThroughCallback extends SalonRepository.ApiCallback<Object> {
	public final Callback callback;

	public PassThroughCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		AppUtils.setLoading(false);
		callback.success(model, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
