/*
 * Dialog button handler that saves the notification editor's settings with true as the argument,
 * whatever button index it receives.
 */
package settings.notification;

import android.content.DialogInterface;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

	public final ModernNotificationEditActivity activity;

	public ConfirmClickListener(ModernNotificationEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		this.activity.saveSettings(true);
	}
}
