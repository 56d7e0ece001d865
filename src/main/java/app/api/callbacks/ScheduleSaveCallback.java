/*
 * Stores a returned list of schedule slots for the given master. Each slot is stamped with the
 * master's id, a ViewInflater query filtered on its day and that master runs, and then the slot is
 * saved. The list the server sent then goes to the callback.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.ScheduleSlots;
import helpers.ViewInflater;
import app.util2.AppUtils;

public final class ScheduleSaveCallback extends SalonRepository.ApiCallback<ArrayList<ScheduleSlots>> {

    public final Master master;
    public final Callback callback;

    public ScheduleSaveCallback(Master master, Callback callback) {
        this.master = master;
        this.callback = callback;
    }

    @Override
    public void success(ArrayList<ScheduleSlots> scheduleSlots, Response response) {
        AppUtils.setLoadingVisible(false);

        // Remove old saved schedule
        for (ScheduleSlots slot : scheduleSlots) {
            // Assigned before the query and save, so every stored slot belongs to this master
            // whatever masterId the server sent.
            slot.masterId = master.id;

            ViewInflater.from(ScheduleSlots.class).where("Date=? AND MasterId=?",
                    slot.day.getTime(), master.id).execute();
            // An empty list saves nothing but still reaches the callback below.
            slot.save();
        }

        callback.success(scheduleSlots, response);
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        callback.failure(error);
    }

}
