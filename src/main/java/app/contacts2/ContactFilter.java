/*
 * Tests an object against a fixed contact, with the integer given at construction deciding what
 * kind of object apply expects and which contact field it is matched against. Mode 0 compares a
 * report client's contact_id with the contact's id. Mode 1 compares a customer_id with the
 * contact's profile_id. Any other mode compares a boxed Integer with the contact's id. An argument
 * of the wrong type for the mode throws ClassCastException.
 */
package app.contacts2;

import predicates.Predicate;

import ru.dalvetix.model.IxteLix;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.VisitReport;

public final class ContactFilter implements Predicate {

    public final int mode;

    public final Contact contact;

    public ContactFilter(Contact contact, int i) {
        this.mode = i;
        this.contact = contact;
    }

    @Override
    public final boolean apply(Object param) {
        int filterMode = this.mode;
        boolean z = false;
        switch (filterMode) {
            case 0:
                Contact contact = this.contact;
                if (((IxteLix.ReportClient) param).contact_id == contact.id) {
                    return true;
                }
                return false;
            case 1:
                Contact contact2 = this.contact;
                if (((VisitReport.ReportClient) param).customer_id == contact2.profile_id) {
                    z = true;
                }
                return z;
            default:
                Integer num = (Integer) param;
                int i = this.contact.id;
                // A null Integer is cast without error but never matches, so it yields false
                // rather than throwing.
                if (num != null && num.intValue() == i) {
                    z = true;
                }
                return z;
        }
    }
}
