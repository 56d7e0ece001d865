/*
 * Forwards a list reply unchanged to the wrapped callback after clearing the loading flag, using
 * the quiet base class for failures; at run time the cast only checks that the model is a List.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

@SuppressWarnings("unchecked")
public final class ListCallback2 extends SalonRepository.QuietApiCallback {
	public final Callback callback;

	public ListCallback2(final Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		List<Object> list = (List<Object>) model;

		AppUtils.setLoading(false);

		callback.success(list, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
