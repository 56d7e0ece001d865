/*
 * Completes a registration request for a RegistrationTask. Errors go to the task's callback after
 * the base class's handling, and a login result goes to SalonRepository.onLoginSuccess together
 * with the task's repository and callback.
 */
package app.api.callbacks;

import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.LoginResult;

import app.util2.AppUtils;

public final class RegistrationCallback extends SalonRepository.ApiCallback<LoginResult> {

    public final RegistrationTask task;

    public RegistrationCallback(RegistrationTask task) {
        this.task = task;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        task.callback.failure(error);
    }

    @Override
    public final void success(LoginResult login, Response response) {

        AppUtils.setLoading(false);
        // The auth type is stored before the login result is handled.
        task.repository.saveAuthType(1);
        SalonRepository.onLoginSuccess(task.repository, login, response, task.callback);

    }
}
