/*
 * Pairs a contact returned by the server with the stored change record it came from, for posting
 * on the event bus.
 */
package app.contacts.sync;

import app.sync.changes.EntityWithChanges;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.EntityChanges;

public final class ContactChangeResult extends EntityWithChanges<Contact> {

    public ContactChangeResult(EntityChanges entityChanges, Contact entity) {
        super(entityChanges, entity);
    }
}
