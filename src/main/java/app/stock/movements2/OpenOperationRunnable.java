/*
 * Opens StockSessionOperationActivity from the movements page fragment for one movement item,
 * passing the item's operation type and the number 4398 as given.
 */
package app.stock.movements2;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;

public final class OpenOperationRunnable implements Runnable {
    public final StockMovementsFragment2 owner;
    public final MovementItem item;

    public OpenOperationRunnable(StockMovementsFragment2 owner, MovementItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        StockSessionOperationActivity.launchFromFragment(
                owner, null, item.operation_type, item, 4398
        );
    }
}
