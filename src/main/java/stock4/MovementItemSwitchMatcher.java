/*
 * Predicate matching a MovementItem whose id equals the stored item's id, used by
 * EventDraft.removeMovement for the incoming list.
 */
package stock4;

import predicates.Predicate;
import ru.dalvetix.model.stock.MovementItem;

public final class MovementItemSwitchMatcher implements Predicate{
    public final int mode;
    public final MovementItem item;

    @Override
    public boolean apply(Object o) {
        // Every branch, including default, performs the same id comparison, so mode has no effect
        // on matching.
        switch (mode) {
            case 0:
                return ((MovementItem) o).id == item.id;
            case 1:
                return ((MovementItem) o).id == item.id;
            case 2:
                return ((MovementItem) o).id == item.id;
            default:
                return ((MovementItem) o).id == item.id;
        }
    }

    public MovementItemSwitchMatcher(MovementItem item, int mode) {
        this.mode = mode;
        this.item = item;
    }
}
