/*
 * One Predicate class whose kind selects a list-based test: contacts with no listed phone, phone
 * strings present in a list, strings with no matching list element, contacts with a report entry,
 * and events by master id. Cases 0 and 2 build a nested predicate and pass it to AppUtils.find,
 * reading a null result as no match. The stored list is read at each apply call.
 */
package app.callbacks;

import java.util.Iterator;
import java.util.List;

import app.util2.AppUtils;
import predicates.Predicate;
import ru.dalvetix.model.IxteLix;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Event;

public final class ContactFilterPredicate implements Predicate {

    public final int kind;
    public final List items;


    public ContactFilterPredicate(List items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public boolean apply(Object object) {
        switch (kind) {
            case 0: {
                List keys = this.items;
                Contact contact = (Contact) object;
                // True when AppUtils.find, given the kind-1 test, finds none of the contact's
                // phones in the list, meaning the contact has no listed phone.
                return AppUtils.find(contact.getAllPhones(), new ContactFilterPredicate(keys, 1)) == null;
            }
            case 1: {
                List clientPhones = this.items;
                String phoneToFind = (String) object;
                // Every '+' is stripped before lookup, so "+123" is looked up as "123"; list
                // entries must be stored without it.
                return clientPhones.contains(phoneToFind.replace("+", ""));
            }
            case 2:
                List phones = this.items;
                final String phone_find = (String) object;
                Predicate predicate2 = new MatchPredicate(phone_find, 2);
                // True when no list element satisfies MatchPredicate kind 2 against this string.
                return AppUtils.find(phones, predicate2) == null;
            case 3: {
                List contains = this.items;
                String phone = (String) object;
                return contains.contains(phone.replace("+", ""));
            }
            case 4: {
                List<IxteLix.ReportClient> reportClients = this.items;
                Contact contact2 = (Contact) object;
                // A null list gives false. Otherwise the loop returns true at the first entry
                // whose contact_id equals the contact's id, and false after the last entry.
                if (reportClients != null) {
                    Iterator<IxteLix.ReportClient> iterator = reportClients.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            IxteLix.ReportClient reportClient = iterator.next();
                            if (reportClient.contact_id != contact2.id) {
                                continue;
                            }
                            return reportClient != null;
                        } else {
                            return false;
                        }

                    }
                }
                return false;
            }
            case 5: {
                List freeMasterIds = this.items;
                Event event = (Event) object;
                // Only events of kind event count; any other kind returns false even if its master
                // is listed.
                return event.getKind() == Event.EventType.event && freeMasterIds.contains(event.master_id);

            }
            case 6:

                List busyMasterIds = this.items;
                Event event2 = (Event) object;
                return event2.getKind() == Event.EventType.event && busyMasterIds.contains(event2.master_id);
            default: {
                List allowedMasterIds = this.items;
                Event event3 = (Event) object;
                // Every kind above 6 checks the master id alone, with no event-kind check.
                return allowedMasterIds.contains(event3.master_id);
            }
        }
    }
}
