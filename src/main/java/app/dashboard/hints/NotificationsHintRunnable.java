/*
 * Runnable tied to the notifications hint dialog. Kind 0 reveals the dialog's root view and starts
 * its show animation, and any other kind finishes the dialog with no exit transition.
 */
package app.dashboard.hints;

import android.view.View;

import ru.eldenex.screens.dashboard.dialogs.DBNotificationsHintDialogActivity;

public final class NotificationsHintRunnable implements Runnable {
	public final DBNotificationsHintDialogActivity dialog;
	public final int kind;

	public NotificationsHintRunnable(DBNotificationsHintDialogActivity dialogActivity, int dummy) {
		this.kind = dummy;
		dialog = dialogActivity;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				final DBNotificationsHintDialogActivity dialogActivity = dialog;
				// Visibility is set first, so the animation runs on a view that is actually drawn.
				dialogActivity.root.setVisibility(View.VISIBLE);
				dialogActivity.root.animateShow();
			} break;
			default: {
				final DBNotificationsHintDialogActivity dialogActivity = dialog;
				dialogActivity.finish();
				dialogActivity.overridePendingTransition(0, 0);
			}
		}
	}
}
