package ru.dalvetix.screens.customergroups;

import java.util.Comparator;

import ru.dalvetix.model.Contact;

public final class ContactNameComparator implements Comparator
{

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Contact contact = (Contact) obj;
        Contact contact1 = (Contact) obj1;
        return contact.getName().compareToIgnoreCase(contact1.getName());
    }
}
