/*
 * Dialog button handler that runs its Runnable once per click. Both branches of the mode switch
 * run it, and the default branch first reads WhatsappReminderListFragment.DEFAULT_FLAGS into a
 * local.
 */
package app.screens;

import android.content.DialogInterface;

import app.clicks.WhatsappReminderListFragment;

public final class RunnableDialogClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final Runnable action;

	public RunnableDialogClickListener(Runnable runnable, int mode) {
		this.mode = mode;
		this.action = runnable;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		switch (this.mode) {
			case 0:
				this.action.run();
				return;
			default:
				Runnable runnable = this.action;
				int reminderFlags = WhatsappReminderListFragment.DEFAULT_FLAGS;
				runnable.run();
				return;
		}
	}
}
