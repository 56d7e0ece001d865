/*
 * Shows two confirmation dialogs in sequence once the event is loaded. The first opens without
 * animation under request code 4303. Its return opens the second under request code 0. Both use
 * the reject hint title and the same button label, and differ only in body text.
 */
package ru.dalvetix.rejectdialog;

import android.content.Intent;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.card.dialogs.ConfirmationDialog;

import app.sessioncard.SessionSection;

public final class RejectConfirmationField extends SessionSection {

	@Override
	public void onEventReady(Event event) {
		super.onEventReady(event);
		Intent dialogRejectIntent = ConfirmationDialog.createConfirmationIntent(
			activity,
			getString(R.string.new_client_menu_reject_hint_title),
			getString(R.string.new_client_reject_dialog1_text),
			getString(R.string.course_next),
			true);

		BaseMessageActivity.startActivityForResultNoAnim(activity, dialogRejectIntent, 4303);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from the first dialog opens the second.
		if (requestCode == 4303) {
			Intent dialogRejectIntent2 = ConfirmationDialog.createConfirmationIntent(
				activity,
				getString(R.string.new_client_menu_reject_hint_title),
				getString(R.string.new_client_reject_dialog2_text),
				getString(R.string.course_next),
				true);
			BaseMessageActivity.startActivityForResultNoAnim(activity, dialogRejectIntent2, 0);
		}
	}
}
