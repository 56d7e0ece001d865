/*
 * Compares contacts fetched from the network with what BaseListFragment's adapter shows. It
 * reloads the list only when the size or any element differs.
 */
package app.master.portfolio;

import java.util.List;

import app.data.SalonQueries;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

public final class ServiceListLoadCallback implements Callback<List<Contact>> {
	public final BaseListFragment fragment;

	public ServiceListLoadCallback(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void success(List<Contact> contactsFromNetwork, Response response) {
		// A reply that arrives while the fragment is not resumed is dropped.
		if (!fragment.isResumed()) {
			return;
		}

		List<Contact> localContacts = SalonQueries.getContactListContacts(fragment.getUser());
		SalonQueries.deleteRemovedModels(localContacts, contactsFromNetwork);

		// The || stops at a size mismatch, so areElementsDifferent only runs when both lists have
		// the same length.
		if (fragment.adapter.getCount() != contactsFromNetwork.size() || areElementsDifferent(contactsFromNetwork)) {
			fragment.filterText = null;
			fragment.reloadData();
		}
	}

	private boolean areElementsDifferent(List<Contact> contactsFromNetwork) {
		boolean different = false;
		// Walks the lists in the same order and stops at the first pair that equals reports as
		// different.
		for (int i = 0; i < fragment.adapter.getCount(); ++i) {
			final Contact element = fragment.adapter.getItem(i);
			final Contact networkElement = contactsFromNetwork.get(i);
			if (!element.equals(networkElement)) {
				different = true;
				break;
			}
		}
		return different;
	}

	@Override
	public final void failure(RetrofitError error) {
	}
}
