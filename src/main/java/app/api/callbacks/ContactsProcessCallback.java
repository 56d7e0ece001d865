/*
 * Works like ContactsCallback but hands the result to ContactsConvertTask, which derives each
 * contact's list membership from its active state; failures go only to the wrapped callback, with
 * no base-class handling.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.ContactsResult;

import app.util2.AppUtils;

public final class ContactsProcessCallback extends SalonRepository.ApiCallback {
	public final Callback callback;

	public ContactsProcessCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
	public final void success(final Object model, final Response response) {
		ContactsResult contacts = (ContactsResult) model;

		AppUtils.setLoading(false);

		new ContactsConvertTask(this, response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, contacts);
	}

	@Override
	public final void failure(final RetrofitError error) {
		callback.failure(error);
	}
}
