/*
 * Predicate whose test depends on kind. Kind 0 checks whether a Service's id is in the list. Any
 * other kind searches the list with a ContactFilter built from the Contact: mode 0 for kind 1 and
 * mode 1 otherwise.
 */
package salon.filter;

import java.util.List;

import app.contacts2.ContactFilter;
import predicates.Predicate;
import app.util2.AppUtils;

public final class ServiceContactFilter implements Predicate {

    public final List ids;    public final int kind;

    @Override
    public final boolean apply(Object o) {
        switch(kind) {
            case 0:
                return ids.contains(((ru.dalvetix.model.Service)o).id);
            case 1:
                // Any non-null result from firstMatch counts as a match.
                return (AppUtils.firstMatch(ids, new ContactFilter((ru.dalvetix.model.Contact)o, 0)) != null);
            default:
                return (AppUtils.firstMatch(ids, new ContactFilter((ru.dalvetix.model.Contact)o, 1)) != null);
        }
    }

    public ServiceContactFilter(List list, int i) {
        kind = i;
        ids = list;
    }
}
