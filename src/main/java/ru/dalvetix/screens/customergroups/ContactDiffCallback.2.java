package ru.dalvetix.screens.customergroups;

import androidx.recyclerview.widget.RecyclerView;

import app.list.AdapterListUpdateCallback;

import ru.dalvetix.model.Contact;

public final class ContactDiffCallback extends AdapterListUpdateCallback
{
    @Override
    public final boolean areContentsTheSame(Object obj, Object obj1)
    {
        Contact contact = (Contact)obj;
        Contact contact1 = (Contact)obj1;
        return contact.equals(contact1);
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj1)
    {
        Contact contact = (Contact)obj;
        Contact contact1 = (Contact)obj1;
        // Identity is the contact id alone.
        return contact.id == contact1.id;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        Contact contact = (Contact)obj;
        Contact contact1 = (Contact)obj1;
        return 0;
    }

    public ContactDiffCallback(RecyclerView.Adapter adapter)
    {
        super(adapter);
    }
}
