/*
 * Applies an event loaded from the server to ViewSessionFragment. For another master's event it
 * shows that master's name. A changed event replaces the stored one, and the content is refreshed
 * at once or after contacts are reloaded. A review is requested if none is held yet. On failure,
 * the progress indicator is hidden only when the fragment had no event.
 */
package app.screens;

import android.view.View;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.Master;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;

public final class EventLoadCallback implements Callback<Event> {

	public final ViewSessionFragment fragment;

	public EventLoadCallback(ViewSessionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void failure(RetrofitError retrofitError) {
		if (this.fragment.event == null) {
			AppUtils.hideProgress(true);
		}
	}

	@Override
	public final void success(Event event, Response response) {
		if (this.fragment.getActivity() != null) {
			// Progress is hidden here only when nothing with a contact was displayed yet. The
			// contact-loading branch below may show it again.
			if (this.fragment.event == null || this.fragment.event.contact == null) {
				AppUtils.hideProgress(true);
			}
			if (this.fragment.isForeignEvent(event)) {
				Master masterById = SalonQueries.getMasterById(event.owner_id);
				// An unknown owner leaves the employee row's visibility unchanged.
				if (masterById != null) {
					this.fragment.employeeLayout.setVisibility(View.VISIBLE);
					ViewSessionFragment sessionDetailsFragment = this.fragment;
					sessionDetailsFragment.employeeNameView.setText(sessionDetailsFragment.getString(R.string.salon_session_for_employee, new Object[]{masterById.getName()}));
				}
			} else {
				this.fragment.employeeLayout.setVisibility(View.GONE);
			}
			// An equal event skips the refresh, so repeated loads of the same data do not redraw.
			if (this.fragment.event == null || !this.fragment.event.equals(event)) {
				this.fragment.event = event;
				// If the event's client profile is not among owned contacts, contacts are reloaded
				// first, and ContactsRefreshCallback continues. Otherwise content refreshes at
				// once.
				if (event.contact != null && SalonQueries.findOwnedProfileContact(event.contact.profile_id) == null) {
					AppUtils.showProgress(true);
					SalonRepository.getInstance().loadContacts(new ContactsRefreshCallback(this));
				} else {
					this.fragment.refreshContent();
				}
			}
			if (this.fragment.review == null) {
				this.fragment.loadReview();
			}
		}
	}
}
