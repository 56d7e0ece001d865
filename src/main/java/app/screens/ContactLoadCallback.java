/*
 * Handles the result of loading a contact for the client view. It logs the first open. When the
 * loaded contact is new or differs from the one shown, it stores the contact and refreshes the
 * options menu, the activity's copy, the buttons and the sessions list.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.screens.ContactActivity;
import app.util2.AppUtils;

public final class ContactLoadCallback implements Callback<Contact> {
    public final ClientViewFragment fragment;

    public ContactLoadCallback(final ClientViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(final Contact contact, final Response response) {
        // Results that arrive after the fragment lost its activity are dropped, because every
        // later step uses it.
        if (fragment.getActivity() == null)
            return;
        // A null current contact marks the first load, so only that load is logged.
        if (fragment.getContact() == null) {
            AppUtils.logContactOpened(true);
        }
        if (fragment.getContact() == null
                || !fragment.getContact().equals(contact)) {
            // The activity's contact field, the buttons and the sessions are refreshed only after
            // this replacement, and they read the contact back through getContact().
            fragment.contactHolder.replaceSingle(contact);
            fragment.getActivity().invalidateOptionsMenu();
            ((ContactActivity) fragment.getActivity()).contact = fragment.getContact();
            fragment.updateButtons();
            fragment.reloadSessions();
        }
    }

    @Override
    public void failure(final RetrofitError error) {
        // A failed first load is logged the same way as a successful one. Nothing else changes.
        if (fragment.getContact() == null) {
            AppUtils.logContactOpened(true);
        }
    }
}
