/*
 * After a movement is created on the server, appends the returned item to the activity's movement
 * list and then calls setMovementsResult on the activity. A failed request leaves the list
 * unchanged.
 */
package app.stock.session;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;

public final class MovementAddCallback implements Callback<MovementItem> {
	public final SessionMovementListActivity activity;

	public MovementAddCallback(SessionMovementListActivity self) {
		activity = self;
	}

	@Override public void success(MovementItem movementItem, Response response) {
		activity.movements.add(movementItem);
		SessionMovementListActivity.setMovementsResult(activity);
	}

	@Override public void failure(RetrofitError error) {

	}
}
