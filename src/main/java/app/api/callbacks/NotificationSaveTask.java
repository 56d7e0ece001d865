/*
 * Saves a batch of notifications from the server on a pool thread inside one transaction.
 * Afterwards it logs, on the main thread, the time elapsed since the start time given to the
 * constructor.
 */
package app.api.callbacks;

import android.os.AsyncTask;
import android.util.Log;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;

import ru.dalvetix.model.Notification;

import helpers.QueryBuilder;

@SuppressWarnings("unchecked")
public final class NotificationSaveTask extends AsyncTask<ArrayList<Notification>, Void, ArrayList<Notification>> {
	public final long startMillis;

	public NotificationSaveTask(long prevMillis) {
		startMillis = prevMillis;
	}

	@Override
	public final ArrayList<Notification> doInBackground(final ArrayList<Notification>... params) {
		final ArrayList<Notification> serverNotifications = params[0];
		// One transaction around all saves commits them together instead of once per row.
		ActiveAndroid.beginTransaction();
		for (final Notification notification: serverNotifications) {
			notification.save();
		}
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();

		// Returns the same list it received.
		return params[0];
	}

	@Override
	public final void onPostExecute(final ArrayList<Notification> result) {
		Log.e("mytag", QueryBuilder.newStringBuilder("Thread work: ").append(String.valueOf(System.currentTimeMillis() - startMillis)).toString());
		super.onPostExecute(result);
	}
}
