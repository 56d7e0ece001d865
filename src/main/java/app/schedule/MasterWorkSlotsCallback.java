/*
 * First step of saving a weekly schedule. On success it stores the returned work slots on the
 * master, then saves the master's current fixed slots. That second save reports to a
 * MasterFixedSlotsCallback, which redraws the days view when it succeeds.
 */
package app.schedule;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.WorkSlots;

import app.api.callbacks.SalonRepository;
import kotlin.jvm.internal.Intrinsics;

public final class MasterWorkSlotsCallback implements Callback {
    public final Master master;
    public final ScheduleDaysView owner;

    @Override
	public final void success(Object obj, Response response) {
        WorkSlots workSlots = (WorkSlots) obj;
        Intrinsics.checkNotNullParameter(response, "response");
        master.workSlots = workSlots;
        SalonRepository repository = SalonRepository.getInstance();

        Master employee = master;
        MasterFixedSlotsCallback callback = new MasterFixedSlotsCallback(employee, owner);
        // The fixed slots sent are those already on the master; this step does not change them.
        repository.saveFixedSlotsFor(employee, employee.public_work_slots, callback);
    }

    public MasterWorkSlotsCallback(Master master, ScheduleDaysView view) {
        this.master = master;
        this.owner = view;
    }

    @Override
	public final void failure(RetrofitError retrofitError) {
        // On failure the chain stops here: the fixed slots are not saved and the view is not
        // redrawn.
        Intrinsics.checkNotNullParameter(retrofitError, "error");
    }
}
