/*
 * Predicate that matches report client entries to one contact, comparing either the entry's
 * customer id with the contact's profile id or its contact id with the contact's id, depending on
 * kind; the visited-clients listener passes it to AppUtils.find with kind 0.
 */
package app.reports.visitors;

import ru.dalvetix.model.IxteLix;
import ru.dalvetix.model.Contact;
import ru.dalvetix.model.VisitReport;

import predicates.Predicate;

public final class ClientVisitFilter implements Predicate {
    /**
     * apply casts its argument to the entry type of this kind, so an element of the other type
     * throws ClassCastException.
     */
    public final int kind;
    public final Contact contact;

    public ClientVisitFilter(Contact contact, int kind) {
        this.kind = kind;
        this.contact = contact;
    }

    // Kind 0 matches visit report clients by profile, any other kind matches clients report entries by contact id.
    public final boolean apply(Object set) {
        Contact contact = this.contact;
        switch (this.kind) {
            case 0:
                if (((VisitReport.ReportClient) set).customer_id == contact.profile_id) {
                    return true;
                }
                return false;
            default:
                if (((IxteLix.ReportClient) set).contact_id == contact.id) {
                    return true;
                }
                return false;
        }
    }
}
