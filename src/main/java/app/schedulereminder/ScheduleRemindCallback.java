/*
 * When the request succeeds, clears the ScheduleLoader, posts one DateHolder event per given date
 * on the default EventBus, and closes the activity. A failure is ignored and leaves the activity
 * open.
 */
package app.schedulereminder;

import app.telnovia.ScheduleLoader;


import schedule2.DateHolder;

import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.schedule_reminder.ScheduleRemindActivity;
import de.greenrobot.event.EventBus;

public final class ScheduleRemindCallback implements Callback<Object> {
    public final ScheduleRemindActivity activity;
    public final Date[] dates;

    public ScheduleRemindCallback(final ScheduleRemindActivity activity, final Date[] dates) {
        this.activity = activity;
        this.dates = dates;
    }

    @Override
    public void failure(final RetrofitError retrofitError) {
    }

    @Override
    public void success(Object o, Response response) {
        ScheduleLoader.getInstance().clear();

        // Dates are posted in array order; an empty array posts nothing.
        for (final Date date : dates) {
            EventBus.getDefault().post(new DateHolder(date));
        }

        activity.finish();
    }
}
