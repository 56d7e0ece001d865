package registration.schedule;

import app.analytics.Analytics;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.registration.activity.RegistrationNavigator;

/**
 * After the schedule is saved, this logs the step and moves the flow to step 6. On failure the
 * screen stays as it is.
 */
public final class RegistrationStepCallback implements Callback<Object> {
    public final WeekScheduleView scheduleView;

    public RegistrationStepCallback(WeekScheduleView weekScheduleView) {
        this.scheduleView = weekScheduleView;
    }

    @Override
    public final void success(Object obj, Response response) {
        WeekScheduleView weekScheduleView = this.scheduleView;
        Analytics.AnalyticsEvent.Registration6Step.send();
        weekScheduleView.notifyListener(new RegistrationNavigator.StepChangeEvent(6));
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
