/*
 * Supplies the contacts the user has currently selected, on demand.
 */
package app.contacts;

import java.util.List;

import ru.dalvetix.model.Contact;

public interface ContactProvider {
    List<Contact> getSelectedContacts();
}
