/*
 * Provides shared dialog button listeners, each tagged with an integer action id. A click switches
 * on that id. Id 0 and ids without a case return at once, and ids 1 to 3 only read a static field
 * of another class.
 */
package app.screens;

import android.content.DialogInterface;

import app.clicks.WhatsappReminderListFragment;
import clientcard.ContactDetailsFragment;
import dialogs.EmployeeSelectionDialog;

public final class DialogAction implements DialogInterface.OnClickListener {
	/**
	 * Shared instances. Only ids 0 to 3 have a case in onClick, so openHelp and dismiss pass
	 * through the switch with no effect.
	 */
	public final static DialogAction noOp = new DialogAction(0);
	public final static DialogAction openIncomeReport = new DialogAction(1);
	public final static DialogAction openOutcomeReport = new DialogAction(2);
	public final static DialogAction openSettings = new DialogAction(3);
	public final static DialogAction openHelp = new DialogAction(4);
	public final static DialogAction dismiss = new DialogAction(5);

	public final int actionId;
	/**
	 * Any id can be built. An id with no case behaves like noOp.
	 */
	public DialogAction(final int id) { actionId = id; }

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The static reads below only make sure the owning classes are initialized
		switch (actionId) {
		case 0: return; // No-op
		case 1:
			final int employeeFlag = EmployeeSelectionDialog.DEFAULT_FLAG;
			return;
		case 2:
			final int reminderFlags = WhatsappReminderListFragment.DEFAULT_FLAGS;
			return;
		case 3:
			final int initialValue = ContactDetailsFragment.initialValue;
			return;
		}
	}
}
