/*
 * Reconciles the current user's stored contact list with the server's list on a pool thread. Then,
 * on the main thread, it reports to the owning ContactsCallback's wrapped callback and posts a
 * ContactsChangedEvent.
 */
package app.api.callbacks;

import android.os.AsyncTask;

import java.util.List;

import retrofit.client.Response;

import ru.dalvetix.api.results.ContactsResult;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.User;

import helpers.QueryBuilder;
import app.reflect.EntityChangeTracker;
import app.ui.ContactsMapperArgs;
import app.util2.AppUtils;
import schedule2.ContactsChangedEvent;
import de.greenrobot.event.EventBus;

public final class ContactsSyncTask extends AsyncTask<ContactsResult, Void, List<Contact>> {
	public final ContactsCallback owner;
	public final Response response;

	public ContactsSyncTask(final ContactsCallback owner, final Response response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final List<Contact> doInBackground(final ContactsResult... contactsResult) {
		final ContactsResult result = contactsResult[0];
		final User currentUser = GlobalData.getInstance().getCurrentUser();
		// With no current user nothing is stored and null is returned, so the wrapped callback
		// receives a null list.
		if (currentUser != null) {
			// Snapshot of the list before this sync; each server contact matched by id is removed
			// from it, so what remains is what the server no longer sent. For example stored ids
			// 1, 2, 3 and server ids 2, 4 leave 1 and 3.
			final List<Contact> previousContacts = QueryBuilder.from(Contact.class).where("OwnerId = ? AND IsFromContactList = ? AND ContactId >= 0", currentUser.getUserId(), true).execute();
			final List<Contact> serverContacts = result.contacts;
			for (Contact server: serverContacts) {
				server.isFromContactList = true;
				server.saveWithReferences();
				final Contact prev = AppUtils.findFirst(previousContacts, new IdMatchPredicate(server, 0));
				if (prev != null) {
					previousContacts.remove(prev);
				}
			}

			// Contacts no longer sent by the server drop out of the contact list
			for (Contact deferred: previousContacts) {
				deferred.isFromContactList = false;
				deferred.saveWithReferences();
			}

			return EntityChangeTracker.mergeChanges((Contact contact) -> contact.id, serverContacts, Contact.class);
		}
		return null;
	}

	@Override
	public final void onPostExecute(List<Contact> result) {
		super.onPostExecute(result);

		owner.callback.success(result, response);
		EventBus.getDefault().post(new ContactsChangedEvent());
	}
}
