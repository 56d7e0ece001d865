/*
 * Runs the same per-slot store as ScheduleSaveCallback, but on the slot list supplied at
 * construction rather than on the response. Each slot is stamped with the master's id, queried by
 * day and master through ViewInflater, and saved. The server reply is only passed to the callback.
 */
package app.api.callbacks;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import helpers.ViewInflater;
import app.util2.AppUtils;

public final class ScheduleSlotsMasterCallback extends SalonRepository.ApiCallback<Object> {

    public final List slotList;
    public final Master master;
    public final Callback callback;

    public ScheduleSlotsMasterCallback(List slots, Master master, Callback callback) {
        this.slotList = slots;
        this.master = master;
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        AppUtils.setLoadingVisible(false);

        // Remove old saved schedule
        for (ScheduleSlots slot : (List<ScheduleSlots>) slotList) {
            // slotList is the caller's own list, so this masterId change is visible to anyone else
            // holding those slot objects.
            slot.masterId = master.id;

            ViewInflater.from(ScheduleSlots.class).where("Date=? AND MasterId=?",
                    slot.day.getTime(), master.id).execute();
            // Each save follows its own query, so slots are handled one at a time in list order.
            slot.save();
        }

        callback.success(o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
