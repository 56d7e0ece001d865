/*
 * Repository callback that, on success, sets the WelcomeActivity's quickTour flag, then calls
 * startMainActivity with true and false. The flag is set first, before the main screen starts.
 */
package app.callbacks;

import retrofit.client.Response;

import app.api.callbacks.SalonRepository;

public final class ScheduleLoadCallback extends SalonRepository.ApiCallback<Object> {
    public final WelcomeActivity activity;

    public ScheduleLoadCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(Object unused, Response response) {
        activity.quickTour = true;
        WelcomeActivity.startMainActivity(activity, true, false);
    }
}
