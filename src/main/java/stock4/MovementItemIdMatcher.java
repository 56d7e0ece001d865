/*
 * Predicate that matches a MovementItem by id equality with the stored item; both switch branches
 * compare the same way, so mode never changes the result.
 */
package stock4;

import predicates.Predicate;
import ru.dalvetix.model.stock.MovementItem;

public final class MovementItemIdMatcher implements Predicate {
    public final int mode;
    public final MovementItem item;

    public MovementItemIdMatcher(MovementItem item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override
    public boolean apply(Object o) {
        switch (mode) {
            case 0:
                return ((MovementItem) o).id == item.id;
            default:
                return ((MovementItem) o).id == item.id;
        }
    }
}
