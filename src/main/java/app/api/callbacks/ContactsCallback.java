/*
 * Receives the contact list from the server, clears the loading flag and hands the ContactsResult
 * to a ContactsSyncTask on the shared thread pool, which later reports to the wrapped callback
 * through this object's callback field.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ContactsResult;

import app.util2.AppUtils;

public final class ContactsCallback extends SalonRepository.ApiCallback {
	public final Callback callback;
	public final boolean failureFallback;

	public ContactsCallback(final Callback callback) {
        this.callback = callback;
		failureFallback = false;
    }

    @Override
	public final void success(final Object model, final Response response) {
		ContactsResult contacts = (ContactsResult) model;

		AppUtils.setLoading(false);

		new ContactsSyncTask(this, response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contacts);
	}

	@Override
	public final void failure(final RetrofitError error) {
		// The client is told of the failure first; base-class handling runs after it only when
		// failureFallback is set, and the constructor sets it to false.
		callback.failure(error);
		if (failureFallback) {
			super.failure(error);
		}
	}
}
