/*
 * Takes a notifications reply, logs how long the request took since the given start time, starts a
 * NotificationSaveTask with a copy of the list and forwards the result at once.
 */
package app.api.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.api.results.NotificationsResult;

import app.util2.AppUtils;

public final class NotificationsLoadCallback extends SalonRepository.QuietApiCallback {
	public final Callback callback;
	public final long startMillis;

	public NotificationsLoadCallback(final Callback clientCallback, long prevMillis) {
        callback = clientCallback;
        startMillis = prevMillis;
    }

    @Override
	public final void success(final Object model, final Response response) {
		NotificationsResult result = (NotificationsResult) model;

		AppUtils.setLoading(false);

		Log.e("mytag", "Load from server: "+String.valueOf((System.currentTimeMillis() - startMillis)));

		long currentTime = System.currentTimeMillis();
		// The save runs in the background, so the wrapped callback can be called before the
		// notifications are stored; the copy keeps the task's list separate from
		// result.notifications.
		new NotificationSaveTask(currentTime).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new ArrayList<>(result.notifications));

		callback.success(result, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
