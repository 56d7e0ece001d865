package registration.schedule;

import app.analytics.Analytics;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;

/**
 * After the schedule is saved, this logs the step and moves the flow to step 6. On failure the
 * screen stays as it is and the master's previous status is restored.
 */
public final class RegistrationStepCallback implements Callback<Object> {
    public final WeekScheduleView scheduleView;
    public final Master master;
    public final String previousStatus;

    public RegistrationStepCallback(WeekScheduleView weekScheduleView, Master master, String previousStatus) {
        this.scheduleView = weekScheduleView;
        this.master = master;
        this.previousStatus = previousStatus;
    }

    @Override
    public final void success(Object obj, Response response) {
        WeekScheduleView weekScheduleView = this.scheduleView;
        Analytics.AnalyticsEvent.Registration6Step.send();
        weekScheduleView.notifyListener(new RegistrationNavigator.StepChangeEvent(6));
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        master.registration_status = previousStatus;
    }
}
