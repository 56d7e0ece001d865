/*
 * Takes fetched work slots for a master, attaches them, makes that master current, stores it and
 * then requests the master's fixed slots. Failures go straight to the error callback's own
 * callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

public final class MasterWorkSlotsCallback implements Callback {
    public final MasterErrorCallback masterErrorCallback;
    public final Master master;

    public MasterWorkSlotsCallback(final MasterErrorCallback masterErrorCallback, final Master master) {
        this.masterErrorCallback = masterErrorCallback;
        this.master = master;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        this.masterErrorCallback.callback.failure(retrofitError);
    }

    @Override
    public final void success(final Object returnData, final Response response) {
        final WorkSlots workSlots = (WorkSlots) returnData;
        // With a null body nothing runs: no slots are stored, no further request is made and no
        // callback is called.
        if (workSlots != null) {
            this.master.workSlots = workSlots;
            GlobalData.getInstance().setCurrentMaster(this.master);
            SalonQueries.saveModelSafely(this.master);
            // The fixed-slots request starts only after the master with its new slots has been
            // saved.
            SalonRepository.getInstance().getFixedSlots(this.master, new PublicSlotsCallback());
        }
    }
}
