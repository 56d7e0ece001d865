/*
 * Completes the save flow once verification succeeds: sends the AddVaccination analytics event,
 * returns RESULT_OK and closes the editor reached through the saving callback. A failure leaves
 * the editor open.
 */
package app.vaccination;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.Analytics;

public final class VaccCertUpdateCallback implements Callback<Object> {
    public final VaccCertSaveCallback parent;

    public VaccCertUpdateCallback(final VaccCertSaveCallback parent) {
        this.parent = parent;
    }

    @Override
    public void failure(RetrofitError retrofitError) {
    }

    @Override
    public void success(Object o, Response response) {
        Analytics.AnalyticsEvent.AddVaccination.send();

        parent.activity.setResult(Activity.RESULT_OK);
        parent.activity.finish();
    }
}
