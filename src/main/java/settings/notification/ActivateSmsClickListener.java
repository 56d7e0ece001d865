/*
 * Click handler for the SMS channel chip in the notification editor.
 */
package settings.notification;

import android.content.Intent;
import android.view.View;

import chip.ChipView;

import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;
import ru.dalvetix.screens.settings.modern.ServerSmsActivationActivity;

public final class ActivateSmsClickListener implements View.OnClickListener {

	public final ModernNotificationEditActivity activity;

	public final ChipView view;

	public ActivateSmsClickListener(ModernNotificationEditActivity activity, ChipView chipView) {
		this.activity = activity;
		this.view = chipView;
	}

	@Override
	public void onClick(View v) {
		// An unselected chip opens ServerSmsActivationActivity for a result, with no transition,
		// and stops there. A selected chip is passed on to the activity's channelClickListener.
		if (!(this.view.isSelected())) {
			this.activity.startActivityForResult(
				new Intent(this.activity, ServerSmsActivationActivity.class),
				9349);
			this.activity.overridePendingTransition(0, 0);
			return;
		}
		this.activity.channelClickListener.onClick(v);
	}
}
