/*
 * Second step of MasterSlotsCallback. When the fixed-slots save succeeds, the returned FixedSlots
 * replaces the owner master's public_work_slots; on failure the earlier value stays in place.
 */
package app.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;

public final class FixedSlotsCallback implements Callback<FixedSlots> {
    public final MasterSlotsCallback owner;

    public FixedSlotsCallback(MasterSlotsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void success(FixedSlots fixedSlots, Response response) {

        owner.master.public_work_slots = fixedSlots;
    }

    @Override
    public void failure(RetrofitError error) {

    }
}
