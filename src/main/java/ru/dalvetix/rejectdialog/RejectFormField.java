/*
 * Binds the reject form's confirm button, menu button and reason label. It holds the activity that
 * CancelCallback and RejectCallback close on success.
 */
package ru.dalvetix.rejectdialog;

import android.view.View;
import android.widget.TextView;

import app.event.EventActivity;

import chat.SalonClickListener;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;

import app.screens.SessionClickListener;

import app.sessioncard.SessionSection;

public final class RejectFormField extends SessionSection {

	public View confirmButton;
	public TextView reasonView;

	@Override
	public final void attach(EventActivity activity, View fragmentView) {
		this.rootView = fragmentView;
		this.activity = activity;

		confirmButton = fragmentView.findViewById(R.id.button_confirm);
		fragmentView.findViewById(R.id.menu)
			.setOnClickListener(new SalonClickListener(activity, 9));

		reasonView = (TextView) fragmentView.findViewById(R.id.reason);
	}

	@Override
	public void onEventReady(Event event) {
		// The confirm listener is set only here because it needs the loaded event. Before
		// onEventReady, this class gives the button no listener.
		confirmButton.setOnClickListener(new SessionClickListener(this, event, 2));
	}
}
