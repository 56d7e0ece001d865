/*
 * One click handler that serves two buttons of the notification editor, chosen by action. 0 closes
 * the screen with its animation, and any other value hides the expand button and fills in the
 * parameter chips.
 */
package settings.notification;

import android.view.View;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

public final class NotificationEditClickListener implements View.OnClickListener {

	public final int action;
	public final ModernNotificationEditActivity activity;

	public NotificationEditClickListener(ModernNotificationEditActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			default:
				activity.expandButton.setVisibility(View.GONE);
				activity.populateParamChips();
				break;
			case 0:
				activity.closeWithAnimation();
				break;
		}
	}
}
