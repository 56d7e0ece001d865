/*
 * Handles the server reply to a reject request from the reject form. On success it sends the
 * rejected-event notifications, then closes the form's activity with RESULT_OK through its back
 * handling, and a failure changes nothing.
 */
package ru.dalvetix.rejectdialog;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;

public final class RejectCallback implements Callback<Event> {

	public final RejectFormField owner;

	public RejectCallback(RejectFormField owner) {
		this.owner = owner;
	}

	@Override
	public final void success(Event event, Response response) {													// REJECT
		NotificationSetting.dispatchEventNotifications(event, NotificationSetting.Type.rejected_event);

		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.onBackPressed();
	}

	@Override
	public final void failure(RetrofitError error) {
	}
}
