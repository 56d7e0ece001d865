/*
 * Last step of saving a weekly schedule. On success it stores the returned fixed slots on the
 * master, redraws the days view and runs the view's onReady hook if one is set.
 */
package app.schedule;


import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.Master;
import kotlin.jvm.internal.Intrinsics;

public final class MasterFixedSlotsCallback implements Callback {
    public final Master master;
    public final ScheduleDaysView owner;

    @Override
    public final void success(Object obj, Response response) {
        FixedSlots slots = (FixedSlots) obj;
        Intrinsics.checkNotNullParameter(response, "response");
        master.public_work_slots = slots;
        owner.renderDays();
        // onReady may be null when the owner never set a hook.
        Runnable runnable = owner.onReady;
        if (runnable != null) {
            runnable.run();
        }
    }

    public MasterFixedSlotsCallback(Master master, ScheduleDaysView view) {
        this.master = master;
        this.owner = view;
    }

    @Override
	public final void failure(RetrofitError retrofitError) {
        // Failures end after the null check, so the days are not redrawn and onReady does not run.
        Intrinsics.checkNotNullParameter(retrofitError, "error");
    }
}
