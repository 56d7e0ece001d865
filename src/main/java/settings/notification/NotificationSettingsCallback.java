/*
 * Retrofit callback for a notification settings save. On success it slides the editor's panel
 * away, and SlideUpCloseListener then returns the edit state and finishes the screen. On failure
 * nothing happens, so the editor stays open.
 */
package settings.notification;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.master_notifications.NotificationSettings;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

public final class NotificationSettingsCallback implements Callback<NotificationSettings> {


	public final ModernNotificationEditActivity activity;

	public NotificationSettingsCallback(ModernNotificationEditActivity activity, boolean flag) {
		this.activity = activity;
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
	}

	@Override
	public final void success(NotificationSettings settings, Response response) {
		this.activity.slideLayout.hide(new SlideUpCloseListener(activity));
	}
}
