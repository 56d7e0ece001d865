/*
 * Wraps a callback and adds a user-facing dialog for validation errors. On both paths the wrapped
 * callback is called first and the loading flag is cleared after it. On a 422 response whose body
 * parses as ErrorRetrofit, while an activity is current, it shows the server message with an OK
 * button and a second button that opens the master page, and it skips the base class failure
 * handling; any other failure falls through to that handling.
 */
package app.api.callbacks;

import android.app.AlertDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.ErrorRetrofit;
import app.util2.AppUtils;

public final class ErrorDialogCallback extends SalonRepository.ApiCallback<Object> {

    private final Callback callback;

    public ErrorDialogCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Object o, Response response) {
        callback.success(o, response);
        AppUtils.setLoading(false);
    }

    @Override
    public void failure(final RetrofitError error) {
        callback.failure(error);
        AppUtils.setLoading(false);

        if (error.getResponse() != null && error.getResponse().getStatus() == 422) {
            ErrorRetrofit errorRetrofit = (ErrorRetrofit) error.getBodyAs(ErrorRetrofit.class);
            if (errorRetrofit != null && SalonApp.instance.currentActivity != null) {
                new AlertDialog.Builder(SalonApp.instance.currentActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setMessage(errorRetrofit.message)
                        .setPositiveButton(android.R.string.ok, new DismissListener())
                        .setNegativeButton(R.string.new_notification_server_sms_balance_empty_button, new OpenMasterPageListener())
                        .show();
                return;
            }
        }
        super.failure(error);
    }
}
