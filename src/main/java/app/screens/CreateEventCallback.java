/*
 * Handles the server's reply to creating an event for SessionEditFragment. Either way it clears
 * the fragment's saving flag. On success it stores the event and, while the fragment is attached,
 * shows a toast, sends an analytics event, and saves stock movements before calling onEventSaved.
 */
package app.screens;

import android.widget.Toast;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.Event;
import app.analytics.Analytics;

public final class CreateEventCallback implements Callback<Event> {

	public final SessionEditFragment fragment;

	public CreateEventCallback(SessionEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void success(Event event, Response response) {
		this.fragment.saving = false;
		this.fragment.editedEvent = event;
		// Throws NullPointerException if the application instance is not set.
		Objects.requireNonNull(SalonApp.instance);
		if (this.fragment.getActivity() != null && this.fragment.isAdded()) {
			Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.edit_session_toast_create), Toast.LENGTH_LONG).show();
			Analytics.AnalyticsEvent.AddAppointment.send();
			// onEventSaved runs only after saveMovements calls back, so the movements are stored
			// first.
			this.fragment.stockManager.saveMovements(event, () -> this.fragment.onEventSaved(event));
		}
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		this.fragment.saving = false;
	}
}
