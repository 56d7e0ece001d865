/*
 * Compares contacts by getName() ignoring case, exactly like ContactNameComparator's ordering.
 */
package app.contacts;

import java.util.Comparator;

import ru.dalvetix.model.Contact;

public final class ContactNameOrderComparator implements Comparator<Contact> {
    
    @Override
    public final int compare(Contact c1, Contact c2) {
        return c1.getName().compareToIgnoreCase(c2.getName());
    }
}
