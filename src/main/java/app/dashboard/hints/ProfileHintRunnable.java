/*
 * Runnable tied to the profile hint dialog. Kind 0 reveals the dialog's root view and animates it
 * in, and any other kind closes the dialog.
 */
package app.dashboard.hints;

import android.view.View;

import ru.eldenex.screens.dashboard.dialogs.DBProfileHintDialogActivity;

public final class ProfileHintRunnable implements Runnable {
	public final DBProfileHintDialogActivity dialog;
	public final int kind;

	public ProfileHintRunnable(DBProfileHintDialogActivity dialogActivity, int dummy) {
		this.kind = dummy;
		dialog = dialogActivity;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0: {
				final DBProfileHintDialogActivity dialogActivity = dialog;
				dialogActivity.root.setVisibility(View.VISIBLE);
				dialogActivity.root.animateShow();
			} break;
			default: {
				final DBProfileHintDialogActivity dialogActivity = dialog;
				// Calling overridePendingTransition(0, 0) straight after finish suppresses the
				// default closing animation.
				dialogActivity.finish();
				dialogActivity.overridePendingTransition(0, 0);
			}
		}
	}
}
