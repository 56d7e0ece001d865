/*
 * Provides the free-text comment section of the reject form. attach binds the views. canClose
 * keeps the form open until the comment has at least 10 characters and can open a positioned
 * warning dialog. onActivityResult refocuses the field when that dialog returns OK. saveChanges
 * appends the typed text to the comment already stored on the event.
 */
package ru.dalvetix.rejectdialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;


import app.event.EventActivity;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyCommentDialogActivity;

import app.sessioncard.SessionSection;

import app.util2.AppUtils;

public final class CommentField extends SessionSection {
	public TextView commentTitle;

	public EditText commentInput;

	@Override
	public final void attach(EventActivity activity, View card) {
		this.rootView = card;
		this.activity = activity;
		commentInput = (EditText) findView(R.id.session_comment);

		commentTitle = (TextView) findView(R.id.service_comment_title);
		commentTitle.setTypeface(AppTypefaces.gilroyBold);

		commentInput.setTypeface(AppTypefaces.regular);
		commentInput.setHint(R.string.new_client_reject_reason_comment_empty_hint);
	}

	@Override
	public void onEventReady(Event event) {
		super.onEventReady(event);
	}

	@Override
	public void onEventUpdated(Event event) {
	}

	@Override
	public final boolean saveChanges(Event event) {
		// The raw input is compared with the trimmed stored comment. When they match, nothing is
		// written and false tells the caller there was no change.
		if (!commentInput.getText().toString().equals(event.getTrimmedComment())) {
			// An empty stored comment is replaced. Otherwise the input is added on a new line,
			// e.g. stored "late" and input "no show" give "late\nno show".
			event.comment = TextUtils.isEmpty(event.getTrimmedComment()) ? commentInput.getText().toString() : event.getTrimmedComment() + "\n" + commentInput.getText().toString();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final boolean canClose(boolean showErrors) {

		// Length counts every character, spaces included, so "ok" (2) fails and any 10 characters
		// pass.
		if (commentInput.getText().length() < 10) {

			if (showErrors) {
				int[] locArray = new int[2];
				commentInput.getLocationOnScreen(locArray);

				// locArray[1] is the field's top edge on screen. The dialog is placed 24 dp above
				// it, converted to pixels for this screen's density.
				int pos = locArray[1] - AppUtils.dpToPx(24.0F, this.activity);

				String comment = commentInput.getText().toString();
				// An empty field gets the empty-comment text, and any other short text gets the
				// too-short text.
				int messageRes = comment.length() == 0
					? R.string.new_client_reject_reason_comment_empty
					: R.string.new_client_reject_reason_comment_short;
				String message = activity.getString(messageRes);
				Intent intent = BaseMessageActivity.createIntent(activity, EmptyCommentDialogActivity.class,
					activity.getString(R.string.warning_title), message);
				intent.putExtra("EXTRA_POSITION", pos);
				intent.putExtra("EXTRA_COMMENT", comment);
				// Request code 2384 is matched again in onActivityResult below.
				activity.startActivityForResult(intent, 2384);
			}
			return false;

		} else {
			// With 10 or more characters, the result is the showErrors argument itself.
			return showErrors;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the warning opened by canClose triggers the refocus.
		if (requestCode == 2384 && resultCode == Activity.RESULT_OK) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The comment field takes focus and the keyboard is shown for it.
			commentInput.postDelayed(() -> {
				commentInput.requestFocus();
				imm.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
			}, 50);
		}
	}
}
