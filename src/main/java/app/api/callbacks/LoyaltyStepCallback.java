/*
 * Stores a loyalty program step returned by the server, tagging it with the current master's id
 * when one is signed in, and then forwards it to the wrapped callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.Master;

import app.util2.AppUtils;

public final class LoyaltyStepCallback extends SalonRepository.ApiCallback {
	public final Callback callback;

	public LoyaltyStepCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		final LoyaltyProgramStep programStep = (LoyaltyProgramStep) model;
		AppUtils.setLoading(false);

		Master master = GlobalData.getInstance().getCurrentMaster();
		// Without a current master the step is saved with whatever masterId it already carried.
		if (master != null) {
			programStep.masterId = master.id;
		}
		programStep.save();

		callback.success(programStep, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
