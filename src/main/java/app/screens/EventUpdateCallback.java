/*
 * Handles the result of saving an edited event. Both outcomes clear the host's saving flag.
 * Success stores the returned event, optionally dispatches updated-event notifications, and then
 * shows the event in the attached SessionActivity with RESULT_OK.
 */
package app.screens;

import android.app.Activity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Event;
import ru.dalvetix.model.master_notifications.NotificationSetting;
import ru.dalvetix.screens.SessionActivity;

public final class EventUpdateCallback implements Callback {
	public final SessionEditFragment host;
	public final boolean notifyUpdated;

	public EventUpdateCallback(SessionEditFragment host, boolean notifyUpdated) {
		this.host = host;
		this.notifyUpdated = notifyUpdated;
	}

	@Override
	public final void success(Object obj, Response response) {
		host.saving = false;
		host.editedEvent = (Event) obj;

		// -- уведомляем об обновлении события
		if(notifyUpdated) {
			NotificationSetting.dispatchEventNotifications(host.editedEvent, NotificationSetting.Type.updated_event);
		}

		// The response can arrive after the fragment is detached; the event is then kept on the
		// host, but no screen is updated.
		if (host.getActivity() != null) {
			((SessionActivity) host.getActivity()).event = host.editedEvent;

			((SessionActivity) host.getActivity()).showViewSession(host.editedEvent.id);

			host.getActivity().setResult(Activity.RESULT_OK);
		}

	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		host.saving = false;
	}
}
