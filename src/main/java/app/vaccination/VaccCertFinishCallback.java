/*
 * Ends the certificate editor after a request succeeds by returning RESULT_OK and finishing. The
 * response body is ignored, and a failure leaves the editor open.
 */
package app.vaccination;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class VaccCertFinishCallback implements Callback {
    public final VaccCertEditActivity activity;

    public VaccCertFinishCallback(final VaccCertEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError error) {
        // Do nothing.
    }

    @Override
    public void success(Object photo, Response response) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
