/*
 * Network callback for the registration request that RegistrationSubmitBinder sends. On success it
 * tells the binder's listeners to move to registration step 1. Failure does nothing here, so no
 * step change follows an error.
 */
package registration2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.User;
import ru.dalvetix.screens.registration.activity.RegistrationNavigator;

public final class RegistrationCallback implements Callback<User> {
    public final RegistrationSubmitBinder presenter;

    public RegistrationCallback(RegistrationSubmitBinder registrationSubmitBinder) {
        this.presenter = registrationSubmitBinder;
    }

    @Override // retrofit.Callback
    public final void failure(RetrofitError retrofitError) {
    }

    @Override // retrofit.Callback
    public final void success(User user, Response response) {
        this.presenter.notifyListener(new RegistrationNavigator.StepChangeEvent(1));
    }
}
