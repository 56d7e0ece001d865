/*
 * Logs in with the current Facebook access token. run puts the token into a parameter map under
 * "access_token", wraps a callback, and hands both, with the SalonRepository singleton, to a
 * FacebookLoginRunnable, which it then runs. On success, the owning WelcomeActivity gets quickTour
 * set and then receives the returned User in routeByUser. Failure does nothing, and both branches
 * of the registration-token check run the same login.
 */
package app.callbacks;

import android.text.TextUtils;

import com.facebook.AccessToken;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.api.callbacks.FacebookLoginRunnable;
import app.api.callbacks.SalonRepository;
import push.GcmStorage;
import ru.dalvetix.model.User;

public final class AccessTokenLoginRunnable implements Runnable {
    public final WelcomeActivity owner;

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        // Needs a logged-in Facebook session: getCurrentAccessToken returns null when there is
        // none, and getToken would then throw NullPointerException.
        hashMap.put("access_token", AccessToken.getCurrentAccessToken().getToken());
        SalonRepository salonRepository = SalonRepository.getInstance();
        Callback callback = new Callback() {
            @Override
            public final void failure(RetrofitError retrofitError) {
            }

            @Override
            public final void success(Object o, Response response) {
                User user = (User) o;
                WelcomeActivity welcomeActivity = AccessTokenLoginRunnable.this.owner;
                // The flag is set before routeByUser runs, so anything that reads it during
                // routing sees true.
                welcomeActivity.quickTour = true;
                welcomeActivity.routeByUser(user);
            }
        };
        FacebookLoginRunnable facebookLoginRunnable = new FacebookLoginRunnable(salonRepository, hashMap, callback);
        if (TextUtils.isEmpty(GcmStorage.getRegistrationToken(salonRepository.getContext()))) {
            salonRepository.getContext();
            facebookLoginRunnable.run();
            return;
        }
        facebookLoginRunnable.run();
    }
    public AccessTokenLoginRunnable(WelcomeActivity welcomeActivity) {
        this.owner = welcomeActivity;
    }
}
