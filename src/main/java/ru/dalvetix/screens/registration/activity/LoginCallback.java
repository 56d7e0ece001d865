package ru.dalvetix.screens.registration.activity;

import android.app.Activity;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

/**
 * Routes after a successful server login. No master goes to registration, a "finished" master goes
 * to main (no quick tour: that follows a registration), and others go to registration.
 */
public final class LoginCallback implements Callback<User> {
    public final LoginActivity loginActivity;


    @Override
    public final void success(User u, Response response) {
        Master master = GlobalData.getInstance().getCurrentMaster();
        Activity a = loginActivity;
        int i = LoginActivity.DEFAULT_VALUE;
        Objects.requireNonNull(a);
        // The login activity is finished here, and launchMain also finishes it. The
        // unfinished-registration branch leaves it open.
        if (master == null) {
            RegistrationFlowActivity.start(a);
            a.finish();
            return;
        }
        Master currentMaster = GlobalData.getInstance().getCurrentMaster();
        if (currentMaster != null) {
            if ("finished".equals(currentMaster.registration_status)) {
                LoginActivity.launchMain(a, false, false);
            } else {
                RegistrationFlowActivity.start(a);
            }
        }
    }

    /**
     * Failures are ignored, and the login screen stays as it is.
     */
    @Override
    public final void failure(RetrofitError error) {
    }


    public LoginCallback(LoginActivity activity) {
        loginActivity = activity;
    }
}
