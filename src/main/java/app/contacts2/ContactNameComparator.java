/*
 * Orders contacts alphabetically by name, ignoring letter case, so two names that differ only in
 * case compare as equal.
 */
package app.contacts2;

import java.util.Comparator;

import ru.dalvetix.model.Contact;

public final class ContactNameComparator implements Comparator {

    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        return ((Contact) t).getName().compareToIgnoreCase(((Contact) t2).getName());
    }
}
