/*
 * Result listener for loaders that passes each list to ContactsFragment.showContactsList, so rows
 * appear with no preselected ids. Every kind takes the same path.
 */
package app.ui.contacts;

import java.util.List;

import app.clients.ListLoader;

public final class ListCallback implements ListLoader.ResultListener {
    public final int kind;
    public final ContactsFragment fragment;

    @Override
    public final void onResult(List list) {
        switch (kind) {
            case 0:
                {
                    ContactsFragment fragment = this.fragment;
                    ContactsFragment.showContactsList(fragment, list);
                    return;
                }
            default:
                {
                    ContactsFragment fragment = this.fragment;
                    ContactsFragment.showContactsList(fragment, list);
                    return;
                }
        }
    }

    /**
     * ContactsFragment uses kind 0 for the blocked contacts loader.
     */
    public ListCallback(ContactsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
