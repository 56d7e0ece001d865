/*
 * Stores server-returned schedule slots under a master given by id rather than by a Master object.
 * Each slot gets masterId, a ViewInflater query on its day and that id runs, and the slot is
 * saved. The list then goes to the callback, and failures are handled and forwarded.
 */
package app.api.callbacks;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.ScheduleSlots;
import helpers.ViewInflater;
import app.util2.AppUtils;

public final class ScheduleSlotsSaveCallback extends SalonRepository.ApiCallback<ArrayList<ScheduleSlots>> {

    public final int masterId;
    public final Callback callback;

    public ScheduleSlotsSaveCallback(int masterId, Callback callback) {
        this.masterId = masterId;
        this.callback = callback;
    }

    @Override
    public void success(ArrayList<ScheduleSlots> scheduleSlots, Response response) {
        AppUtils.setLoadingVisible(false);

        // Remove old saved schedule
        for (ScheduleSlots slot : scheduleSlots) {
            // The constructor's masterId overrides any value in the response, so all slots are
            // tied to that id.
            slot.masterId = masterId;

            ViewInflater.from(ScheduleSlots.class).where("Date=? AND MasterId=?",
                    slot.day.getTime(), masterId).execute();
            // day must be set on every slot; its getTime() value is the date key used in the query
            // above.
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
