/*
 * Predicate that matches an object whose id equals targetId; kind selects which type is cast and
 * which id is read. Kind 0, and every kind outside 1 to 3, compares Contact.id.
 */
package app.dispatch2;

import ru.dalvetix.model.Contact;
import ru.dalvetix.model.Notification;
import ru.dalvetix.model.ProfGroup;
import ru.dalvetix.push.newclients.NewClientJobIntentService;
import ru.dalvetix.screens.ServiceSpecializationGroupActivity;
import app.task.TransactionTask;
import predicates.Predicate;

public final class IdMatchPredicate implements Predicate {

    public final int kind;
    public final int targetId;

    @Override
    public final boolean apply(Object o) {
        switch (kind) {
            case 0: {
                int targetId = this.targetId;
                return ((Contact) o).id == targetId;
            }
            case 1: {
                int targetId = this.targetId;
                Notification n = (Notification) o;
                return n.id == targetId;
            }
            case 2: {
                int targetId = this.targetId;
                ProfGroup g = ((ServiceSpecializationGroupActivity.GroupNode) o).group;
                // A GroupNode with a null group never matches.
                return g != null && g.id == targetId;
            }
            case 3: {
                int targetId = this.targetId;
                return ((TransactionTask) o).getTransactionId() == targetId;
            }
            default: { // case 4 + default
                int targetId = this.targetId;
                return ((Contact) o).id == targetId;
            }
        }
    }

    /**
     * Argument order is target id first, then kind. For example, new IdMatchPredicate(contactId,
     * 0) matches contacts by id.
     */
    public IdMatchPredicate(int targetId, int kind) {
        this.kind = kind;
        this.targetId = targetId;
    }
}
