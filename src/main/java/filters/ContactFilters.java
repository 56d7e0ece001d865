package filters;

import predicates.Predicate;

import ru.dalvetix.model.Contact;

/**
 * Contact tests for the pickers.
 */
public final class ContactFilters {
    /**
     * Contacts a chat can be opened with: only clients who use the app.
     */
    public static final Predicate<Contact> ALLOWED_CONTACTS = contact -> contact.isReal();

    private ContactFilters() {
    }
}
