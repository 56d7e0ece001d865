/*
 * After an edited movement is saved, appends the item the server returns to the activity's list
 * with add, just as MovementAddCallback does, and calls setMovementsResult. A failure leaves the
 * list unchanged.
 */
package app.stock.session;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;

public final class MovementUpdateCallback implements Callback<MovementItem> {
	public final SessionMovementListActivity activity;

	public MovementUpdateCallback(SessionMovementListActivity self) {
		activity = self;
	}

	@Override public void success(MovementItem movementItem, Response response) {
		activity.movements.add(movementItem);
		SessionMovementListActivity.setMovementsResult(activity);
	}

	@Override public void failure(RetrofitError error) {

	}
}
