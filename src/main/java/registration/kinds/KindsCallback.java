/*
 * A Retrofit callback for the kinds step. On success it sends the step-4 registration analytics
 * event and has the presenter notify its listeners with a StepChangeEvent for step 4.
 */
package registration.kinds;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.Analytics.AnalyticsEvent;

import ru.dalvetix.screens.registration.activity.RegistrationNavigator;

public final class KindsCallback implements Callback<Object> {
    public final KindSelectionStep presenter;

    public KindsCallback(KindSelectionStep kindSelectionStep) {
        this.presenter = kindSelectionStep;
    }

    @Override
    public final void success(Object obj, Response response) {
        AnalyticsEvent.Registration4Step.send();
        presenter.notifyListener(new RegistrationNavigator.StepChangeEvent(4));
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
    }
}
