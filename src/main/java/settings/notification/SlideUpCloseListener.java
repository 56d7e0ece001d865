/*
 * Slide-up callback that both save callbacks in this package pass to slideLayout.hide. It closes
 * ModernNotificationEditActivity once the panel has slid away, handing the edit state back to the
 * caller.
 */
package settings.notification;

import android.app.Activity;
import android.content.Intent;

import ru.dalvetix.screens.registration.view.SlideUpLayout;
import ru.dalvetix.screens.settings.modern.ModernNotificationEditActivity;

public final class SlideUpCloseListener implements SlideUpLayout.SlideUpCallback {

	public final ModernNotificationEditActivity activity;

	public SlideUpCloseListener(ModernNotificationEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSlideFinished() {
		// Runs once the slide-out ends. It returns editState with RESULT_OK and finishes
		// without a transition animation.
		Intent intent = new Intent();
		intent.putExtra(
			ModernNotificationEditActivity.EXTRA_NOTIFICATION_EDIT_CONTEXT, this.activity.editState);
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
		this.activity.overridePendingTransition(0, 0);
	}
}
