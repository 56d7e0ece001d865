/*
 * Casts the reply to a Review and forwards it to the wrapped callback without touching local
 * storage or the loading flag; failures run base handling before the client callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.marketplace.Review;

public final class ReviewCallback extends SalonRepository.ApiCallback {
	public final Callback callback;

	public ReviewCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		Review review = (Review) model;

		callback.success(review, response);
	}

	@Override
	public final void failure(RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
