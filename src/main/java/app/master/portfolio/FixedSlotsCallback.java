/*
 * Retrofit callback that, on success, stores the returned fixed slots on the current master held
 * by GlobalData. Failure does nothing, so the master keeps its previous fixed slots.
 */
package app.master.portfolio;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.GlobalData;

public final class FixedSlotsCallback
        implements Callback<FixedSlots>
{
    public final void success(FixedSlots result, Response response)
    {
        GlobalData.getInstance().getCurrentMaster().public_work_slots = result;
    }

    public final void failure(RetrofitError error)
    {
    }
}
