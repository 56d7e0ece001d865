/*
 * Saves the master returned by the server and forwards it; the in-memory current master is swapped
 * for it only when it is the master this callback was created for.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.data.SalonQueries;
import app.util2.AppUtils;

public final class MasterSaveCallback2 extends SalonRepository.QuietApiCallback {
	public final Callback callback;
	public final int masterId;

	public MasterSaveCallback2(final Callback callback, final int masterId) {
        this.callback = callback;
		this.masterId = masterId;
    }

	@Override
	public final void success(final Object model, final Response response) {
		final Master master = (Master) model;

		AppUtils.setLoading(false);

		SalonQueries.saveModelSafely(master);
		// For example, saving master 7 while master 7 is current replaces it; saving master 9
		// leaves current master 7 alone.
		if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().id == masterId) {
			GlobalData.getInstance().setCurrentMaster(master);
		}

		callback.success(master, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
