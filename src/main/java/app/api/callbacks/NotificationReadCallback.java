/*
 * Marks a notification read locally only once the server has confirmed it, then forwards the reply
 * unchanged; on failure the notification keeps its unread state and the wrapped callback is told
 * after base handling.
 */
package app.api.callbacks;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Notification;

import app.data.SalonQueries;
import app.util2.AppUtils;

public final class NotificationReadCallback extends SalonRepository.QuietApiCallback {
	public final Callback callback;
	public final Notification notification;

	public NotificationReadCallback(final Callback clientCallback, Notification notification) {
		callback = clientCallback;
		this.notification = notification;
	}

	@Override
	public final void success(final Object model, final Response response) {
		AppUtils.setLoading(false);
		// Changes the constructor's object, not the reply model.
		notification.is_read = true;
		SalonQueries.saveModelSafely(notification);
		callback.success(model, response);
	}

	@Override
	public final void failure(final RetrofitError error) {
		super.failure(error);
		callback.failure(error);
	}
}
