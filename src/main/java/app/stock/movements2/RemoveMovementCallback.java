/*
 * Handles the result of deleting a stock movement through Retrofit. On success it drops the
 * movement from the fragment's list and posts a MovementsChangedEvent on the default EventBus.
 */
package app.stock.movements2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import stock.MovementsChangedEvent;
import de.greenrobot.event.EventBus;

public final class RemoveMovementCallback implements Callback<Object> {
    public final StockMovementsFragment2 fragment;
    public final MovementItem movement;

    @Override
    public final void failure(RetrofitError error) {
    }

    @Override
    public final void success(Object entity, Response response) {
        this.fragment.movementsAdapter.onItemRemoved(this.movement);
        EventBus.getDefault().post(new MovementsChangedEvent());
    }

    public RemoveMovementCallback(StockMovementsFragment2 fragment, MovementItem movementItem) {
        this.fragment = fragment;
        this.movement = movementItem;
    }
}
