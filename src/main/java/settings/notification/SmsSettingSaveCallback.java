/*
 * Retrofit callback for saving an SMS setting from the notification editor. On success it closes
 * the editor through SlideUpCloseListener, the same way NotificationSettingsCallback does. On
 * failure it does nothing, leaving the screen open.
 */
package settings.notification;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.SmsSetting;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

public final class SmsSettingSaveCallback implements Callback<SmsSetting> {

	public final ModernNotificationEditActivity activity;

	public SmsSettingSaveCallback(ModernNotificationEditActivity activity, boolean flag) {
		this.activity = activity;
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
	}

	@Override
	public final void success(SmsSetting setting, Response response) {
		this.activity.slideLayout.hide(new SlideUpCloseListener(activity));
	}
}
