package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

/**
 * Attaches loaded work slots to the master, makes it the current master, saves it through the
 * repository, and then requests its fixed slots with a FixedSlotsCallback2 that wraps this object.
 * The wrapped callback is not called on success here. Failures go straight to it, since this
 * implements plain Callback and has no base handling.
 */
public final class WorkSlotsCallback2 implements Callback<WorkSlots> {

    public final SalonRepository client;
    public final Master master;
    public final Callback callback;

    public WorkSlotsCallback2(SalonRepository client, Master master, Callback callback) {
        this.client = client;
        this.master = master;
        this.callback = callback;
    }

    @Override
    public void success(WorkSlots result, Response response) {
        master.workSlots = result;
        GlobalData.getInstance().setCurrentMaster(master);
        client.saveUserLocally(master);
        // The fixed-slots request is chained last, so the master is already current and saved when
        // that request starts.
        client.getFixedSlots(master, new FixedSlotsCallback2(this));
    }

    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }

}
