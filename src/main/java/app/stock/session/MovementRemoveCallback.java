/*
 * After the server confirms a deletion, removes from the activity's list the item given at
 * construction, ignoring the response body, and then calls setMovementsResult on the activity. A
 * failed request leaves the list as it was.
 */
package app.stock.session;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;

public final class MovementRemoveCallback implements Callback<Object> {
	public final SessionMovementListActivity activity;
	public final MovementItem item;

	public MovementRemoveCallback(SessionMovementListActivity self, MovementItem movementToRemove) {
		activity = self;
		item = movementToRemove;
	}

	@Override public void success(Object movementItem, Response response) {
		activity.movements.remove(item);
		SessionMovementListActivity.setMovementsResult(activity);
	}

	@Override public void failure(RetrofitError error) {

	}
}
