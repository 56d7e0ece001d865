/*
 * Facebook login callback that runs the supplied Runnable only after a successful login. Cancel
 * and error both do nothing, so the action does not run in those cases.
 */
package app.callbacks;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final Runnable action;

    public FacebookLoginCallback(Runnable action) {
        this.action = action;
    }

    @Override
    public void onSuccess(LoginResult result) {
        action.run();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {

    }
}
