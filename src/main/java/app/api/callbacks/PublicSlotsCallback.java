/*
 * Puts the fixed public work slots from the server on the current master, sets it back as current
 * and saves it; with no current master a reply changes nothing, and failures are ignored.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

import app.data.SalonQueries;

public final class PublicSlotsCallback implements Callback {
	@Override
	public final void success(final Object model, final Response response) {
		FixedSlots slots = (FixedSlots)model;

		Master master = GlobalData.getInstance().getCurrentMaster();
		if (master != null) {
			master.public_work_slots = slots;
			GlobalData.getInstance().setCurrentMaster(master);
			SalonQueries.saveModelSafely(master);
		}
	}

	@Override
	public final void failure( final RetrofitError error ) {}
}
