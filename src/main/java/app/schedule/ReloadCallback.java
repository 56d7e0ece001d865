/*
 * After a holiday change succeeds, clears the shared report range fetcher and reloads the month
 * the calendar currently shows.
 */
package app.schedule;


import app.requests.ReportRangeFetcher;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import kotlin.jvm.internal.Intrinsics;

public final class ReloadCallback implements Callback {
    public final ScheduleCalendarView owner;

    @Override
    public final void success(Object obj, Response response) {
        // The response body is cast to String but not used.
        String s = (String) obj;
        Intrinsics.checkNotNullParameter(response, "response");
        ReportRangeFetcher.getInstance().clear();
        ScheduleCalendarView schedule = this.owner;
        // The reload uses the calendar's current page, not the date that was changed.
        schedule.loadMonth(schedule.calendarView.getCurrentDate().getDate());
    }

    public ReloadCallback(ScheduleCalendarView view) {
        this.owner = view;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        // Failures do nothing beyond the null check, so the calendar is not reloaded.
        Intrinsics.checkNotNullParameter(retrofitError, "error");
    }
}
