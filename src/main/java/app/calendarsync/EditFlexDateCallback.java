/*
 * When the request succeeds, returns RESULT_OK to the caller with the edited date as epoch
 * milliseconds in an intent extra, then finishes the EditFlexScheduleActivity. On failure no
 * result is set and the screen stays open.
 */
package app.calendarsync;

import android.app.Activity;
import android.content.Intent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

public final class EditFlexDateCallback implements Callback {
    public final EditFlexScheduleActivity activity;

    @Override
    public final void success(Object o, Response response) {
        // The response body must be a String or null; anything else throws ClassCastException
        // before any result is set.
        String s = (String) o;
        Intent intent = new Intent();
        EditFlexScheduleActivity activity = this.activity;
        int defaultState = EditFlexScheduleActivity.DEFAULT_INDEX;
        // Date.getTime() gives milliseconds since the epoch, so the caller must rebuild a Date
        // from the long.
        intent.putExtra("EditFlexScheduleActivity.EXTRA_DATE_TO_EDIT", activity.getEditDate().getTime());
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }

    public EditFlexDateCallback(EditFlexScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError e) {}
}
