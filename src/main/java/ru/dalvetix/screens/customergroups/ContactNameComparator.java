/*
 * Orders Contact objects alphabetically by name, ignoring case. GroupToContactsActivity uses it to
 * sort its list.
 */
package ru.dalvetix.screens.customergroups;

import java.util.Comparator;

import ru.dalvetix.model.Contact;

public final class ContactNameComparator implements Comparator
{

    @Override
    public final int compare(Object o1, Object o2)
    {
        Contact contact = (Contact) o1;
        Contact contact1 = (Contact) o2;
        return contact.getName().compareToIgnoreCase(contact1.getName());
    }
}
