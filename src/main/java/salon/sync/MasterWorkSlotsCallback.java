/*
 * First step of the break-time save: stores the returned work slots on the master, then saves the
 * master's public_work_slots and lets FixedSlotsCallback finish the activity. A failure at this
 * step is ignored, so the second save never starts and the activity stays open.
 */
package salon.sync;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;
import ru.dalvetix.screens.work_time_break.BreakTimeActivity;

import app.api.callbacks.SalonRepository;

public final class MasterWorkSlotsCallback implements Callback {
    public final BreakTimeActivity activity;
    public final Master master;

    @Override
    public final void success(Object obj, Response response) {
        SalonRepository repository;
        Callback callback;
        master.workSlots = (WorkSlots) obj;
        repository = SalonRepository.getInstance();
        callback = (new FixedSlotsCallback(this));
        repository.saveFixedSlots(this.master.public_work_slots, callback);
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    public MasterWorkSlotsCallback(BreakTimeActivity breaktimeactivity, Master master2) {
        activity = breaktimeactivity;
        master = master2;
    }
}
