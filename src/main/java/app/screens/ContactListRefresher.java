/*
 * Refreshes the contact list when run, but only while the fragment still has an activity.
 */
package app.screens;

public final class ContactListRefresher implements Runnable {
    public final ContactListFragment fragment;

    public ContactListRefresher(final ContactListFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        if (this.fragment.getActivity() != null) {
            this.fragment.refresh();
        }
    }
}
