package app.schedule.dialogs;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.WorkSlots;

/**
 * A successful save reports request 123 with result Activity.RESULT_OK to the visible
 * fragment, then closes. A failure leaves the dialog open.
 */
public final class WeekScheduleCallback implements Callback<WorkSlots> {

    public final WeekScheduleDialog dialog;

    public WeekScheduleCallback(WeekScheduleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void success(WorkSlots workSlots, Response response) {
        Fragment parent = dialog.findVisibleFragment();
        if (parent != null) {
            parent.onActivityResult(123, Activity.RESULT_OK, null);
        }
        dialog.dismiss();
    }

    @Override
    public void failure(RetrofitError retrofitError) {

    }
}
