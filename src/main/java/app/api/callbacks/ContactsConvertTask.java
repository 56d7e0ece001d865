/*
 * Background step for ContactsProcessCallback. Off the main thread it marks and saves each
 * received contact. Back on the main thread it passes the merged list to the owner's wrapped
 * callback and broadcasts a ContactsChangedEvent on the default EventBus.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.List;

import retrofit.client.Response;

import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;

import app.reflect.EntityChangeTracker;
import app.ui.ContactsMapperArgsAlt;
import schedule2.ContactsChangedEvent;
import de.greenrobot.event.EventBus;

public final class ContactsConvertTask extends AsyncTask<ContactsResult, Void, List<Contact>> {
	public final ContactsProcessCallback owner;
	public final Response response;

	public ContactsConvertTask(final ContactsProcessCallback owner, final Response response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final List<Contact> doInBackground(final ContactsResult... contactsResult) {
		List<Contact> contacts = contactsResult[0].contacts;
		for (Contact contact: contacts) {
			// A null or false active state both leave the contact outside the contact list.
			contact.isFromContactList = Boolean.TRUE == contact.isActive();
			contact.saveWithReferences();
		}

		return EntityChangeTracker.mergeChanges((Contact contact) -> contact.id, contacts, Contact.class);
	}

	@Override
	public final void onPostExecute(List<Contact> result) {
		super.onPostExecute(result);

		owner.callback.success(result, response);
		EventBus.getDefault().post(new ContactsChangedEvent());
	}
}
