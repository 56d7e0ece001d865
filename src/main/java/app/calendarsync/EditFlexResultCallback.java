/*
 * When the request succeeds, hands the edited date and the chosen slot range back to the starting
 * activity, then finishes the EditFlexScheduleActivity. The date goes as epoch milliseconds, and
 * the range as the activity's startSlot and endSlot. A failed request sets no result and leaves
 * the screen open.
 */
package app.calendarsync;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

public final class EditFlexResultCallback implements Callback<Object> {
    public final EditFlexScheduleActivity activity;

    @Override
    public final void success(Object o, Response response) {
        Intent intent = new Intent();
        EditFlexScheduleActivity activity = this.activity;
        int defaultState = EditFlexScheduleActivity.DEFAULT_INDEX;
        intent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", activity.getEditDate().getTime());
        // startSlot and endSlot are read when the response arrives. Any change made while the
        // request was in flight is what gets returned.
        intent.putExtra("EditFlexScheduleActivity.EXTRA_MIN_SLOT", this.activity.startSlot);
        intent.putExtra("EditFlexScheduleActivity.EXTRA_MAX_SLOT", this.activity.endSlot);
        // The caller reads the extras only on RESULT_OK.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    public EditFlexResultCallback(EditFlexScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError e) {}
}
