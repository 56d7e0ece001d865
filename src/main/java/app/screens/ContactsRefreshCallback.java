/*
 * Handles the reply to a contact load for the fragment held by EventLoadCallback. The contact
 * whose profile_id matches the event's contact is saved with its references and replaces that
 * contact on the event. Success and failure both mark contacts as loaded and refresh the
 * fragment's content.
 */
package app.screens;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;

import app.util2.AppUtils;

public final class ContactsRefreshCallback implements Callback<List<Contact>> {
    public final EventLoadCallback delegate;

    public ContactsRefreshCallback(EventLoadCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void success(List<Contact> contacts, Response response) {
        for (Contact contact : contacts) {
            // Each match is saved and assigned, so with duplicates the last matching contact stays
            // on the event.
            if (contact.profile_id == this.delegate.fragment.event.contact.profile_id) {
                contact.saveWithReferences();
                this.delegate.fragment.event.contact = contact;
            }
        }
        AppUtils.setContactsLoaded(true);
        this.delegate.fragment.refreshContent();
    }

    @Override
    public final void failure(RetrofitError error) {
        AppUtils.setContactsLoaded(true);
        this.delegate.fragment.refreshContent();
    }
}
