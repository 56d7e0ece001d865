/*
 * Routes the user after a login request succeeds. A null user, or one whose registration_status is
 * not "finished", goes to the registration flow; otherwise the main screen opens. Failures are
 * ignored.
 */
package app.filter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Master;
import ru.dalvetix.screens.registration.activity.LoginActivity;
import ru.dalvetix.screens.registration.activity.RegistrationFlowActivity;

public final class LoginCallback implements Callback {

  public LoginCallback(LoginActivity activity) {
    this.activity = activity;
  }

  public final LoginActivity activity;

  @Override
  public void success(Object user, Response response) {

    if (user == null) {
      RegistrationFlowActivity.start(activity);
    } else if (!"finished".equals(((Master) user).registration_status)) {
      RegistrationFlowActivity.start(activity);
      activity.finish();
    } else {
      LoginActivity.launchMain(activity, false, true);
    }
  }

  @Override
  public void failure(RetrofitError error) {
  }
}
