package schedule2;

/**
 * Posted on the event bus after the contact list has been synced and stored, so open contact
 * lists reload from the database.
 */
public final class ContactsChangedEvent {
}
