/*
 * After a certificate is added, a success sends the AddVaccination analytics event, returns
 * RESULT_OK to the caller and closes the editor. A failure does nothing and leaves the editor
 * open.
 */
package app.vaccination;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.Analytics;

import ru.dalvetix.screens.vaccination.VaccCertEditActivity;

public final class VaccCertAddCallback implements Callback<Object> {
    public final VaccCertEditActivity activity;

    public VaccCertAddCallback(final VaccCertEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }

    @Override
    public void success(Object o, Response response) {
        Analytics.AnalyticsEvent.AddVaccination.send();

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
