/*
 * Relays a Review from the server to the wrapped callback once the cast succeeds, with no local
 * saving or loading-flag change; failures go through base handling and then to the client.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;

public final class ReviewPassthroughCallback extends SalonRepository.ApiCallback {
	public final Callback callback;

	public ReviewPassthroughCallback(final Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		final Review review = (Review) model;

		callback.success(review, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
