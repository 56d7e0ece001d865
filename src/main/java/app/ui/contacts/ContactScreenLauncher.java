/*
 * Runnable that opens a screen from the contacts fragment for a result. Action 0 opens contact
 * import with request 4944, and any other value opens customer groups with request 9392, so the
 * fragment can tell the two results apart by request code.
 */
package app.ui.contacts;

import android.content.Intent;

import ru.dalvetix.screens.customergroups.CustomerGroupsActivity;
import ru.eldenex.screens.contacts.importc.ImportContactsDBActivity;

public final class ContactScreenLauncher implements Runnable {
    public final int action;
    public final ContactsFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                ContactsFragment importTarget = this.fragment;
                importTarget.startActivityForResult(new Intent(importTarget.getActivity(), ImportContactsDBActivity.class), 4944);
                return;
            // Any nonzero action lands here, not only 1.
            default:
                ContactsFragment groupsTarget = this.fragment;
                groupsTarget.startActivityForResult(new Intent(groupsTarget.getActivity(), CustomerGroupsActivity.class), 9392);
                return;
        }
    }

    public ContactScreenLauncher(ContactsFragment contactsFragment, int i) {
        this.action = i;
        this.fragment = contactsFragment;
    }
}
