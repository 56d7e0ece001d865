package salon.sync;

import android.app.Activity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.screens.work_time_break.BreakTimeActivity;

/**
 * Second step of the break-time save. It stores the returned fixed slots, sets result
 * RESULT_OK and finishes the activity. On failure the activity stays open.
 */
public final class FixedSlotsCallback implements Callback {
    public final MasterWorkSlotsCallback owner;

    @Override
    public final void success(Object obj, Response response) {
        BreakTimeActivity breaktimeactivity;
        owner.master.public_work_slots = (FixedSlots) obj;
        owner.activity.setResult(Activity.RESULT_OK);
        breaktimeactivity = owner.activity;
        breaktimeactivity.finish();
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    public FixedSlotsCallback(MasterWorkSlotsCallback masterworkslotscallback) {
        owner = masterworkslotscallback;
    }
}
