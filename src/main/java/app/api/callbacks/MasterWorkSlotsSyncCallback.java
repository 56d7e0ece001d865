/*
 * Stores fetched work slots on the given master and forwards them. Unlike the save variant, it
 * persists through SalonQueries.saveModelSafely instead of the model's save(), and it extends
 * QuietApiCallback. A null master skips storing, and a null callback skips forwarding.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.data.SalonQueries;
import app.util2.AppUtils;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

public final class MasterWorkSlotsSyncCallback extends SalonRepository.QuietApiCallback {
    public final Master master;
    public final Callback callback;

    public MasterWorkSlotsSyncCallback(Master master, Callback callback) {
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
            this.master.workSlots = workSlots;
            // The slots are set on the master before it is stored, so the stored row includes
            // them.
            SalonQueries.saveModelSafely(this.master);
        }
        if (this.callback != null) {
            this.callback.success(workSlots, response);
        }
    }
}
