package app.api.callbacks;

import android.os.Handler;
import android.view.View;

import java.util.Collections;
import java.util.List;

import app.adapters.ContactAdapter;
import app.contacts.ContactNameComparator;
import app.data.SalonQueries;
import app.screens.ContactListFragment;
import ru.dalvetix.model.Contact;

/**
 * Searches the list's contacts off the main thread and hands the sorted result to the list on the
 * handler's thread. An empty query lists every contact of the list's user.
 */
public final class ContactSearchAction implements Runnable {
    public final ContactListFragment fragment;
    public final String query;
    public final Handler handler;

    public ContactSearchAction(ContactListFragment fragment, String query, Handler handler) {
        this.fragment = fragment;
        this.query = query;
        this.handler = handler;
    }

    @Override
    public final void run() {
        final String text = query == null ? "" : query.trim();
        final List<Contact> contacts = SalonQueries.searchContacts(fragment.getUser(), text);
        Collections.sort(contacts, new ContactNameComparator());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dropped when the fragment left its activity or a newer search replaced this one.
                if (fragment.getActivity() == null || fragment.listView == null || !text.equalsIgnoreCase(fragment.query)) {
                    return;
                }
                fragment.forceSearch = false;
                fragment.adapter = new ContactAdapter(fragment.getActivity(), contacts, fragment.mode);
                fragment.listView.setAdapter(fragment.adapter);
                fragment.progressBar.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
                // The empty state shows only when the list itself has no contacts.
                fragment.headerView.setVisibility(fragment.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                fragment.onDataLoaded();
            }
        });
    }
}
