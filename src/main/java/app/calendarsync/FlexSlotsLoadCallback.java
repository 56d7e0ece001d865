/*
 * Receives a map of dates to slot lists, takes the list for the requested date, hides the progress
 * indicator and opens AvailableSlotsSelectionActivity with it. A failed load hides the progress
 * indicator and shows a long error toast instead.
 */
package app.calendarsync;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.util2.AppUtils;

import ru.dalvetix.R;

import ru.dalvetix.screens.schedule.AvailableSlotsSelectionActivity;
import ru.dalvetix.screens.schedule.EditFlexScheduleActivity;

public final class FlexSlotsLoadCallback implements Callback {
    public final EditFlexScheduleActivity activity;
    public final Date date;

    public FlexSlotsLoadCallback(EditFlexScheduleActivity activity, Date date) {
        this.activity = activity;
        this.date = date;
    }

    @Override
    public final void failure(RetrofitError e) {
        AppUtils.showProgress(false);
        Toast.makeText(activity, R.string.toast_error_slots_loading, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void success(Object o, Response response) {
        // The Date from the constructor is the map key, so only a key equal under Date.equals, the
        // same millisecond, is found. A body that is not a Map throws ClassCastException.
        ArrayList list = (ArrayList) ((Map) o).get(date);
        // A date missing from the map becomes an empty list, so the selection screen still opens
        // with no slots.
        ArrayList list1 = list == null ? new ArrayList<>() : list;
        AppUtils.showProgress(false);
        AvailableSlotsSelectionActivity.start(activity, date, list1);
    }
}
