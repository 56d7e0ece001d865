/*
 * After a successful reply, redraws every week row through the owning WeekScheduleView. A failure
 * leaves the rows as they were.
 */
package registration.schedule;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public final class WorkSlotsCallback implements Callback {
    public final WeekScheduleView.DayRow row;

    public WorkSlotsCallback(WeekScheduleView.DayRow dayRow) {
        this.row = dayRow;
    }

    @Override
    public final void success(Object obj, Response response) {
        WeekScheduleView.DayRow dayRow = this.row;
        dayRow.owner.bindWeekDays();
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
