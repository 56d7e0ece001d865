/*
 * Handles the result of saving a stock movement through Retrofit. On success it swaps the locally
 * held movement for the server's copy in the fragment's list. It then posts a
 * MovementsChangedEvent on the default EventBus so other subscribers can refresh.
 */
package app.stock.movements2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import stock.MovementsChangedEvent;
import de.greenrobot.event.EventBus;

public final class CreateMovementCallback implements Callback<MovementItem> {
    public final StockMovementsFragment2 fragment;
    public final MovementItem movement;

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(MovementItem entity, Response response) {
        this.fragment.movementsAdapter.onItemChanged(this.movement, entity);
        EventBus.getDefault().post(new MovementsChangedEvent());
    }

    public CreateMovementCallback(StockMovementsFragment2 fragment, MovementItem movementItem) {
        this.fragment = fragment;
        this.movement = movementItem;
    }
}
