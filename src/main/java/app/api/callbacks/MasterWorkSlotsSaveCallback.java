/*
 * Writes the work slots returned by a save into the given master's workSlots, saves that master
 * through its own save() and forwards the slots. A null master skips storing, and a null wrapped
 * callback skips forwarding. On failure the base handling runs first.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

public final class MasterWorkSlotsSaveCallback extends SalonRepository.ApiCallback {
    public final Master master;
    public final Callback callback;

    public MasterWorkSlotsSaveCallback(Master master, Callback callback) {
        this.master = master;
        this.callback = callback;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        if (this.callback != null) {
            this.callback.failure(retrofitError);
        }
    }

    @Override
    public final void success(Object object, Response response) {
        WorkSlots workSlots = (WorkSlots)object;
        AppUtils.showProgress(false);
        if (this.master != null) {
            // The slots are assigned before save() so that the stored row holds the new work
            // slots.
            this.master.workSlots = workSlots;
            this.master.save();
        }
        if (this.callback != null) {
            this.callback.success(workSlots, response);
        }
    }
}
