/*
 * Retrofit callback for the work-slot upload started by TimeSlotsFragment. On success it tells the
 * WelcomeActivity held in the fragment's adapter field to show step 5. It then uploads the current
 * master's public fixed slots with FixedSlotsCallback. Failure does nothing, so neither of those
 * steps runs.
 */
package app.master.portfolio;

import app.api.callbacks.SalonRepository;
import app.callbacks.WelcomeActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.WorkSlots;

public final class WorkSlotsCallback
        implements Callback<WorkSlots>
{
    public final TimeSlotsFragment owner;

    public final void failure(RetrofitError error)
    {
    }

    public final void success(WorkSlots result, Response response)
    {
        ((WelcomeActivity)owner.adapter).showStep5Screen();
        SalonRepository.getInstance().saveFixedSlotsFor(GlobalData.getInstance().getCurrentMaster(), GlobalData.getInstance().getCurrentMaster().public_work_slots, new FixedSlotsCallback());
    }

    public WorkSlotsCallback(TimeSlotsFragment who)
    {
        owner = who;
    }
}
