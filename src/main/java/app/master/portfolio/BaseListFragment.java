/*
 * Base for fragments that show the user's contacts in a list sorted by name. A subclass builds the
 * view and supplies the user. On each resume the list is filled from local queries at once, and a
 * network load starts through ServiceListLoadCallback. That callback calls reloadData again when
 * the fetched contacts differ from the adapter.
 */
package app.master.portfolio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

import app.adapters.ContactAdapter;
import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.screens.BaseFragment;
import app.util2.AppUtils;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.User;

public abstract class BaseListFragment extends BaseFragment {

	public ContactAdapter adapter;
	public ListView listView;
	public String filterText = null;
	public RelativeLayout emptyView;

	@SuppressLint("InflateParams")
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = createContentView(inflater);
		// createContentView must assign listView and emptyView before returning, or this line
		// fails.
		listView.setEmptyView(emptyView);

		return rootView;
	}

	public abstract View createContentView(LayoutInflater inflater);

	@Override
	public void onResume() {
		super.onResume();
		// The network load and the immediate local reload run side by side, so the list shows
		// stored data before the network reply arrives.
		SalonRepository.getInstance().loadContacts(new ServiceListLoadCallback(this));
		reloadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Keeps the low 16 bits of the request code, e.g. 0x10001 & 0xffff = 1, so a result with
		// that code still counts as request 1.
		int fragmentResultCode = requestCode & 0xffff;
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}


		if (fragmentResultCode == 1) {
			filterText = null;
			reloadData();
		}
	}

	public final void reloadData() {
		// Does nothing when there is no list view, when the fragment is detached, or when
		// filterText is set to an empty string.
		if (listView == null || getActivity() == null || (filterText != null && filterText.equalsIgnoreCase(""))) {
			return;
		}

		List<Contact> contacts;
		if (AppUtils.isEmpty(""))
			contacts = SalonQueries.getContactListContacts(getUser());
		else
			contacts = SalonQueries.searchContacts(getUser(), "");

		// A fresh adapter is built on each reload, and onDataUpdated runs before it is attached to
		// the list.
		Collections.sort(contacts, new ContactNameComparator());
		adapter = new ContactAdapter(getActivity(), contacts, 0);
		onDataUpdated();
		listView.setAdapter(adapter);
	}

	public void onDataUpdated() {
	}

	public abstract User getUser();
}
