/*
 * Holds a shared id list and a mode number and answers three kinds of questions about them, each
 * one handing the actual element match to a helper predicate built per call; call is the only
 * method that changes the list.
 */
package app.api.callbacks;

import java.util.ArrayList;
import java.util.List;

import app.contacts2.ContactFilter;
import app.rx.Consumer;
import app.rx.Function;
import app.ui.CallbackAdapter;
import app.util2.AppUtils;
import app.callbacks.ContactFilterPredicate;
import contacts.ContactItem;
import salon.filter.ServiceContactFilter;
import predicates.Predicate;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.ContactService;
import ru.dalvetix.model.DateEvent;
import ru.dalvetix.model.Discount;
import ru.dalvetix.model.Master;

/**
 * One class in three roles over the same ids list: predicate in apply, mapper to ContactItem in
 * map, collector of discounts in call.
 */
public final class SelectionFilter implements Predicate, Consumer, Function {
    private final int type;
    /**
     * Read by apply and map but appended to by call, so call needs a mutable list.
     */
    private final List ids;

    public SelectionFilter(final List ids, final int type) {
        this.type = type;
        this.ids = ids;
    }

    // type 0 filters date events, 2 filters masters, any other value filters contacts
    @Override
    public boolean apply(final Object o) {
        boolean result = false;
        switch (type) {
            case 0: {
                result = AppUtils.findFirst(ids, new CallbackAdapter((DateEvent) o, 11)) != null;
                break;
            }
            // The default label sits before case 2, but Java matches labels by value, so type 2
            // still reaches its own branch.
            default: {
                final List<String> values = ((Contact) o).getAllPhones();
                // The test is inverted: a contact passes only when findFirst finds none of its
                // phones in the list.
                result = AppUtils.findFirst(values, new ContactFilterPredicate(ids, 3)) == null;
                break;
            }
            case 2: {
                result = (AppUtils.findFirst(((Master) o).getEmployeeServices(), new ServiceContactFilter(ids, 0)) != null);
                break;
            }
        }
        return result;
    }

    @Override
    public Object map(final Object o) {
        final Contact contact = (Contact) o;
        return new ContactItem(contact, AppUtils.findFirst(ids, new ContactFilter(contact, 2)) != null);
    }

    @Override
    public void call(final Object o) {
        final ArrayList<Discount> active_discounts = ((ContactService) o).active_discounts;
        // A null discount list adds nothing.
        ids.addAll((active_discounts == null) ? new ArrayList() : active_discounts);
    }
}
