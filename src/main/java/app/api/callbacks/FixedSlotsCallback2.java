/*
 * Second step of a master load: attaches the fetched public work slots to the master held by the
 * given WorkSlotsCallback2, makes that master current, stores it through that callback's client
 * and reports it to that callback.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;

public final class FixedSlotsCallback2 implements Callback {
    public final WorkSlotsCallback2 workSlotsCallback;

    public FixedSlotsCallback2(final WorkSlotsCallback2 workSlotsCallback) {
        this.workSlotsCallback = workSlotsCallback;
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        // A failed slots request still reports success, with the master as it stands and a null
        // Response, so the caller receives the master either way.
        this.workSlotsCallback.callback.success(this.workSlotsCallback.master, null);
    }

    @Override
    public final void success(final Object returnData, final Response response) {
        final FixedSlots publicWorkSlots = (FixedSlots) returnData;
        this.workSlotsCallback.master.public_work_slots = publicWorkSlots;
        GlobalData.getInstance().setCurrentMaster(this.workSlotsCallback.master);
        this.workSlotsCallback.client.saveUserLocally(this.workSlotsCallback.master);
        this.workSlotsCallback.callback.success(this.workSlotsCallback.master, response);
    }
}
