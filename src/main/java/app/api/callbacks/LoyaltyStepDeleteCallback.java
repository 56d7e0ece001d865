/*
 * On server confirmation deletes the local step given at construction, then forwards the server's
 * reply object to the wrapped callback; on failure the step is left in place.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.LoyaltyProgramStep;

import app.util2.AppUtils;

public final class LoyaltyStepDeleteCallback extends SalonRepository.ApiCallback {
	public final LoyaltyProgramStep step;
	public final Callback callback;

	public LoyaltyStepDeleteCallback(LoyaltyProgramStep step, Callback callback) {
		this.step = step;
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		final LoyaltyProgramStep programStep = (LoyaltyProgramStep) model;
		AppUtils.setLoading(false);

		// The row removed is the constructor's step, not the model in the reply.
		step.delete();
		callback.success(programStep, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
