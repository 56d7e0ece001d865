/*
 * Provides the required reject-reason section. A tap on the reason label goes through a throttled
 * click handler. A picked reason arrives in onActivityResult, where it is shown and kept in
 * selectedReason. canClose refuses to close while selectedReason is null or empty.
 */
package ru.dalvetix.rejectdialog;

import app.marketing.dispatch.ClickHandler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.event.EventActivity;

import fonts.AppTypefaces;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.screens.newclients.card.dialogs.BaseMessageActivity;
import ru.dalvetix.screens.newclients.reject.dialog.EmptyReasonDialogActivity;

import app.sessioncard.SessionSection;

import app.util2.ThrottledClickListener;

public final class ReasonField extends SessionSection {
	public TextView reasonView;
	/**
	 * Set only from an activity result, so it stays null until a reason comes back.
	 */
	public String selectedReason;

	@Override
	public final void attach(EventActivity activity, View card) {
		this.rootView = card;
		this.activity = activity;

		reasonView = (TextView) card.findViewById(R.id.reason);
		AppTypefaces.applyTypeface(AppTypefaces.gilroyBold,
			(TextView) findView(R.id.reason_title),
			reasonView);
		reasonView.setOnClickListener(new ThrottledClickListener(new ClickHandler(this, activity, 3)));
	}

	@Override
	public void onEventReady(Event event) {
		super.onEventReady(event);
	}

	@Override
	public void onEventUpdated(Event event) {
		super.onEventUpdated(event);
	}

	@Override
	public final boolean canClose(boolean showErrors) {
		// check for reason field
		if (TextUtils.isEmpty(selectedReason)) {

			if (showErrors) {
				int[] locArray = new int[2];
				reasonView.getLocationOnScreen(locArray);

				// Places the warning half the label's height above its top edge, e.g. top 800 px
				// and height 100 px give 750.
				int pos = locArray[1] - reasonView.getHeight() / 2;
				Intent intent = BaseMessageActivity.createIntent(activity, EmptyReasonDialogActivity.class,
					activity.getString(R.string.warning_title),
					activity.getString(R.string.new_client_reject_reason_required));
				intent.putExtra("EXTRA_POSITION", pos);
				activity.startActivityForResult(intent, 9398);
			}
			return false;

		} else {

			return showErrors;
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The same extra fills both the label text and selectedReason, so the two stay in step.
		if (requestCode == 98349 && resultCode == Activity.RESULT_OK) {
			reasonView.setText(data.getStringExtra("EXTRA_REASON_SELECTED"));
			selectedReason = data.getStringExtra("EXTRA_REASON_SELECTED");
		}

		// When the missing-reason warning (request 9398) returns OK, the label's click listener
		// runs as if the user had tapped it.
		if (requestCode == 9398 && resultCode == Activity.RESULT_OK) {
			reasonView.callOnClick();
		}
	}

}
