/*
 * Handles the day-off response for the single date held in a HolidaysActivityCallback. It records
 * in the activity's holiday store whether that date is a day off, then relabels the fragment's
 * calendar cells.
 */
package app.calendarsync;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.calendar2.DayOffsLoader;
import ru.dalvetix.model.Dayoffs;

public final class DayoffCallback implements Callback {
    public final FlexScheduleFragment.HolidaysActivityCallback listener;

    public DayoffCallback(FlexScheduleFragment.HolidaysActivityCallback listener) {
        this.listener = listener;
    }

    /**
     * On failure the store and the labels stay as they were.
     */
    @Override
    public final void failure(RetrofitError retrofitError) {
        // Nothing
    }

    @Override
    public final void success(Object object, Response response) {
        final Dayoffs dayoffs = (Dayoffs) object;

        // Skipped when the fragment has no activity, because the holiday store is reached through
        // it.
        if (listener.outer.getActivity() != null) {
            final DayOffsLoader store = FlexScheduleFragment.getHolidayStore(listener.outer);

            final Date date = listener.day.date;
            store.updateDate(date, dayoffs.isDayoff(date));
            listener.outer.refreshCells();
        }
    }
}
