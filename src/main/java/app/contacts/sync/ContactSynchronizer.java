/*
 * Pushes queued local contact changes to the server and reports each server result on the event
 * bus. onChanges first feeds the given change records to applyChange, then feeds one keyed by each
 * local contact of the current user. applyChange reloads the stored record and acts on its action
 * through the salon repository: create, update or delete. A handled record is deleted from
 * storage. An error that is not ignorable propagates, which leaves that record and all later ones
 * for another run. Results are posted on the thread whose looper built the handler.
 */
package app.contacts.sync;

import helpers.QueryBuilder;
import helpers.ViewInflater;

import android.os.Handler;
import android.util.Log;

import app.api.callbacks.SalonRepository;
import app.data.SalonQueries;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;


import retrofit.RetrofitError;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.GlobalData;

import sync2.EntityChangesListener;
import de.greenrobot.event.EventBus;

public final class ContactSynchronizer implements EntityChangesListener<Contact> {

    /**
     * Built with the constructing thread's Looper, so results are posted back on that thread; the
     * synchronizer must be created on a thread that has a Looper.
     */
    public Handler handler = new Handler();

    @Override
    public void onChanges(List<EntityChanges> entityChanges) {
        for (EntityChanges changes : entityChanges) {
            applyChange(changes);
        }

        // Stays empty when there is no current user, so only the passed records are applied.
        List<Contact> localContacts = new ArrayList<>();

        if (GlobalData.getInstance().getCurrentUser() != null) {
            localContacts = SalonQueries.getLocalContacts(GlobalData.getInstance().getCurrentUser());
        }

        for (Contact contact : localContacts) {
            // Only the key matters here: applyChange looks the stored record up by changesId and
            // returns at once for contacts with nothing queued.
            applyChange(EntityChanges.createChanges(contact.id, contact));
        }
    }

    public void applyChange(EntityChanges changes) {
        // The stored record decides the action. The passed record only supplies its key, the
        // entity id with the class name.
        EntityChanges storedChanges = QueryBuilder
                .select(EntityChanges.class)
                .where("ChangesId=?", changes.changesId)
                .executeSingle();

        // A key with no stored record is skipped, so keys that were already processed or never
        // queued do nothing.
        if (storedChanges == null) {
            return;
        }
        Contact updatedContact = null;
        // Per the log tags, 1 is create, 2 update and 3 delete; any other action leaves
        // updatedContact null, so the record is just deleted below.
        switch (storedChanges.action) {
            case 1:
                Log.d("ContactSynchronizer", "ACTION_CREATE");
                Contact localContact = (Contact) storedChanges.restoreEntity();
                if (!AppUtils.isNullOrEmpty(localContact.phone)) {
                    try {

                        // A server customer with the same phone is reused: the local fields
                        // overwrite it and it is sent as an update instead of creating a second
                        // customer.
                        updatedContact = SalonRepository.getInstance().getCustomerByPhone(localContact.phone);
                        updatedContact.name = localContact.getName();
                        updatedContact.phone = localContact.phone;
                        updatedContact.country_code = localContact.country_code;
                        updatedContact.setAvatar(localContact.getAvatarUri());
                        updatedContact.note = localContact.note;
                        updatedContact.legal_name = localContact.legal_name;
                        updatedContact.birthday = localContact.birthday;
                        updatedContact.email = localContact.email;
                        updatedContact = SalonRepository.getInstance().updateContactSync(updatedContact);
                    } catch (RetrofitError e) {
                        // only a missing customer on the server leads to creating it. As in update,
                        // a 422 drops the record; any other error propagates and keeps it.
                        if (e.getResponse() != null && e.getResponse().getStatus() == 404) {
                            updatedContact = SalonRepository.getInstance().saveContact(localContact);
                        } else if (!isIgnorableError(e)) {
                            throw e;
                        }
                    }
                } else {
                    // With no phone there is nothing to match on, so the contact is created
                    // directly.
                    updatedContact = SalonRepository.getInstance().saveContact(localContact);
                }

                // Unsynced events that still point at the local contact are repointed to the
                // server result and saved.
                List<Event> localEvents = SalonQueries.getEventsNotSynced();
                for (Event localEvent : localEvents) {
                    if (localEvent.contact != null && localEvent.contact.id == localContact.id) {
                        localEvent.contact = updatedContact;
                        localEvent.saveWithReferences();
                    }
                }

                // Rows with a negative id are deleted from the local table once the create attempt
                // has not thrown.
                if (localContact.id < 0) {
                    ViewInflater.delete(Contact.class).where("ContactId = ?", localContact.id).execute();
                }

                break;
            case 2:
                Log.d("ContactSynchronizer", "ACTION_UPDATE");
                // Prefers the current local row with the queued changes applied, and falls back to
                // the snapshot stored in the record when the row is gone.
                Contact contact = SalonQueries.getContactForSalon(storedChanges.entityId);
                if (contact == null) {
                    contact = (Contact) storedChanges.restoreEntity();
                } else {
                    storedChanges.applyChanges(contact);
                }
                try {
                    updatedContact = SalonRepository.getInstance().updateContactSync(contact);
                } catch (RetrofitError exception) {
                    // A 404 or 422 leaves updatedContact null, so the record is dropped with no
                    // event; other errors leave it queued.
                    if (!isIgnorableError(exception)) {
                        throw exception;
                    }
                }
                break;
            case 3:
                Log.d("ContactSynchronizer", "ACTION_DELETE");
                Contact deleteContact = SalonQueries.getContactForSalon(storedChanges.entityId);
                if (deleteContact == null) {
                    deleteContact = (Contact) storedChanges.restoreEntity();
                } else {
                    storedChanges.applyChanges(deleteContact);
                }
                try {
                    // updatedContact is never set on this path, so every delete that does not
                    // throw ends in the else branch below: the record is removed and no event is
                    // posted.
                    SalonRepository.getInstance().deleteContact(deleteContact);
                } catch (RetrofitError exception) {
                    if (!isIgnorableError(exception)) {
                        throw exception;
                    }
                }
                break;
        }

        if (updatedContact != null) {
            // The result keeps the in-memory record, so subscribers can still read it after the
            // stored copy is deleted on the next line.
            ContactChangeResult changeResult = new ContactChangeResult(storedChanges, updatedContact);
            storedChanges.delete();
            ContactSyncRunnable eventMessage = new ContactSyncRunnable(changeResult);
            handler.post(eventMessage);

            Log.d("ContactSynchronizer", "success");
        } else {
            storedChanges.delete();
            Log.d("ContactSynchronizer", "ignored");
        }

    }

    /**
     * Example: a 404 or 422 response is ignorable, while a 500, or a network failure with no
     * response, is not and gets rethrown. The argument must be a RetrofitError, or the cast
     * throws.
     */
    public boolean isIgnorableError(Exception exception) {
        RetrofitError error = (RetrofitError) exception;
        return error.getResponse() != null && (
                error.getResponse().getStatus() == 404
                        || error.getResponse().getStatus() == 422);
    }

    @Override
    public Class<Contact> getEntityClass() {
        return Contact.class;
    }

    /**
     * Posts one result to the default EventBus when the handler runs it, so the post happens on
     * the handler's thread.
     */
    private static final class ContactSyncRunnable implements Runnable {
        private final ContactChangeResult result;

        private ContactSyncRunnable(ContactChangeResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            EventBus.getDefault().post(result);
        }
    }
}
