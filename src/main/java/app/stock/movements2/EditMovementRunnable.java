/*
 * Deferred action that opens the stock operation screen to edit the movement behind a list row; a
 * row without a movement does nothing. Request code 4398 is the one that the fragment's
 * onActivityResult handles.
 */
package app.stock.movements2;

import app.stock.movements.MovementRow;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;

public final class EditMovementRunnable implements Runnable {
    public final StockMovementsFragment2 owner;
    public final MovementRow source;

    @Override
    public final void run() {
        MovementItem movement = this.source.movement;
        if (movement != null) {
            StockSessionOperationActivity.launchFromFragment(this.owner, null, movement.operation_type, movement, 4398);
        }
    }

    public EditMovementRunnable(StockMovementsFragment2 fragment, MovementRow movementRow) {
        this.owner = fragment;
        this.source = movementRow;
    }
}
