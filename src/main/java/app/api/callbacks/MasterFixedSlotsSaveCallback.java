/*
 * After fixed slots are saved on the server, writes the returned slots into the given master's
 * public_work_slots, saves that master and forwards the slots. Both the master and the wrapped
 * callback may be null. A null master means nothing is stored. A null callback means the result is
 * only stored.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;
import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.Master;

public final class MasterFixedSlotsSaveCallback extends SalonRepository.ApiCallback {
    public final Master master;
    public final Callback callback;

    public MasterFixedSlotsSaveCallback(Master master, Callback callback) {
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
        FixedSlots fixedSlots = (FixedSlots)object;
        AppUtils.showProgress(false);
        if (this.master != null) {
            // The slots are assigned before save() so that the stored row includes them.
            this.master.public_work_slots = fixedSlots;
            this.master.save();
        }
        if (this.callback != null) {
            this.callback.success(fixedSlots, response);
        }
    }
}
