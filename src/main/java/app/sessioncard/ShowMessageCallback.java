package app.sessioncard;

import android.app.Activity;

import app.util2.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the server's reply as a message on the given activity; the reply must be a String. Failure
 * shows nothing.
 */
public final class ShowMessageCallback implements Callback {
    public final Activity activity;

    public ShowMessageCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object obj, Response response) {
        String message = (String) obj;
        AppUtils.showMessage(this.activity, message);
    }
}
