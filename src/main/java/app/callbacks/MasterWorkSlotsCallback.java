/*
 * Retrofit callback that stores a successful WorkSlots reply on the master, and only then sends
 * its public_work_slots to saveFixedSlots. FixedSlotsCallback2 writes that reply back; a failure
 * stops the chain with nothing changed.
 */
package app.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.SalonRepository;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

public final class MasterWorkSlotsCallback implements Callback<WorkSlots> {
    public final Master master;

    public MasterWorkSlotsCallback(Master master) {
        this.master = master;
    }

    @Override
    public void success(WorkSlots workSlots, Response response) {

        this.master.workSlots = workSlots;
        SalonRepository.getInstance().saveFixedSlots(this.master.public_work_slots, new FixedSlotsCallback2(this));
    }

    @Override
    public void failure(RetrofitError error) {

    }


}
