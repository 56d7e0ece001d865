/*
 * Turns a dialog choice made in SessionMovementListActivity into the stock selection screen:
 * position 0 means a sale, and any other position means a write-off.
 */
package app.stock.session;

import android.content.DialogInterface;
import android.content.Intent;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.SessionMovementListActivity;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;

public final class SessionOutcomeChoiceListener implements DialogInterface.OnClickListener {
	public final SessionMovementListActivity activity;

	public SessionOutcomeChoiceListener(SessionMovementListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final MovementItem.OperationType operation = which == 0 ? MovementItem.OperationType.outcome_sell
				: MovementItem.OperationType.outcome;
		Intent intent = new Intent(activity, StockSelectionActivity.class);
		// The enum's ordinal is sent, so the receiving screen depends on OperationType keeping its
		// order.
		intent.putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", operation.ordinal());
		// The result comes back to the activity under request code 4382.
		activity.startActivityForResult(intent, 4382);
	}
}
