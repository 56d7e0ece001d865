/*
 * Replaces all stored loyalty steps of the current master with the server's list in one
 * transaction, then forwards the list to the wrapped callback.
 */
package app.api.callbacks;

import com.activeandroid.ActiveAndroid;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.LoyaltyProgramStep;
import ru.dalvetix.model.Master;

import helpers.ViewInflater;
import app.util2.AppUtils;

public final class LoyaltyStepsSaveCallback extends SalonRepository.ApiCallback {
	public final Callback callback;

	public LoyaltyStepsSaveCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void success(final Object model, final Response response) {
		final List<LoyaltyProgramStep> programSteps = (List<LoyaltyProgramStep>) model;
		AppUtils.setLoading(false);

		Master master = GlobalData.getInstance().getCurrentMaster();
		if (master != null) {
			// The delete and the saves are committed together; with no current master nothing is
			// stored, but the list is still forwarded.
			ActiveAndroid.beginTransaction();

			final int masterId = master.id;
			ViewInflater.deleteFrom(LoyaltyProgramStep.class).where("MasterId=?", masterId).execute();
			for (LoyaltyProgramStep step : programSteps) {
				// Each step takes the master's id so that the next sync's MasterId delete finds
				// it.
				step.masterId = master.id;
				step.save();
			}

			ActiveAndroid.setTransactionSuccessful();
			ActiveAndroid.endTransaction();
		}

		callback.success(programSteps, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
