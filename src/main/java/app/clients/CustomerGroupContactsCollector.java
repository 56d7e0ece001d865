/*
 * Rebuilds a CustomerGroupLoader's items from the current user's contacts that belong to its
 * group, then hands them to the loader's ContactsHolder. The first run creates that holder with a
 * LoaderRunnable kind 1, which reapplies the loader's query. apply runs the same group test as a
 * Predicate.
 */
package app.clients;

import java.util.ArrayList;
import java.util.List;

import app.data.SalonQueries;
import app.util2.AppUtils;

import predicates.Predicate;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.sync.offline.sync.contacts.ContactsHolder;

public final class CustomerGroupContactsCollector implements AppUtils.DialogAction, Predicate {
    public final CustomerGroupLoader loader;

    public CustomerGroupContactsCollector(CustomerGroupLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean apply(Object t) {
        return ((Contact) t).hasContactGroup(loader.group.id);
    }

    @Override
    public void run() {
        // Clearing first makes a repeated load replace the list instead of appending duplicates.
        loader.items.clear();
        List<Contact> contacts = SalonQueries.getContactListContacts(GlobalData.getInstance().getCurrentUser());
        ArrayList<Contact> groupContacts = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact.hasContactGroup(loader.group.id)) {
                groupContacts.add(contact);
            }
        }
        loader.items.addAll(groupContacts);
        if (loader.holder == null) {
            loader.holder = new ContactsHolder(loader.lifecycleOwner, loader.items, new LoaderRunnable(loader, 1));
        } else {
            // Later runs refill the existing holder's list in place rather than creating a second
            // holder.
            loader.holder.items.clear();
            loader.holder.items.addAll(loader.items);
        }
    }
}
