/*
 * Handles the reply to a contact request made for a SessionEditFragment. If the fragment is still
 * attached, the contact is stored in its contactHolder: a new ContactsHolder is created on the
 * first result, and later results replace the single held contact. The shown contact name is then
 * refreshed. Failures are ignored.
 */
package app.screens;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.Contact;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;
import ru.dalvetix.sync.offline.sync.holder.EntityHolder;

public final class ContactCallback implements Callback<Contact> {
    public final SessionEditFragment owner;
    
    public ContactCallback(SessionEditFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void success(final Contact contact, Response response) {
        if (owner.getActivity() != null) {
            EntityHolder holder = owner.contactHolder;
            if (holder == null) {
                owner.contactHolder = new ContactsHolder(owner, contact);
            } else {
                holder.replaceSingle(contact);
            }

            owner.updateContactName();
        }
    }
    @Override
    public final void failure(RetrofitError error) {
    }
}
