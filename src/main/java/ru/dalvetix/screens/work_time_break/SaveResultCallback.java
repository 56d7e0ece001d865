/*
 * Finishes a break delete after the fixed slots are saved: it stores the returned FixedSlots on
 * the employee it holds, sets RESULT_OK and finishes the activity it holds.
 */
package ru.dalvetix.screens.work_time_break;

import android.app.Activity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.FixedSlots;
import ru.dalvetix.model.Master;

public final class SaveResultCallback implements Callback<FixedSlots> {
    public final BreakTimeActivity activity;
    public final Master holder;

    public SaveResultCallback(Master holder, BreakTimeActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void success(FixedSlots o, Response response) {
        this.holder.public_work_slots = o;
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
