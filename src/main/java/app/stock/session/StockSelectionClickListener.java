/*
 * Handles the operation dialog built by SessionMovementsPanel: position 0 opens stock selection
 * for a sale, and any other position opens it for a write-off, matching the order of that panel's
 * array.
 */
package app.stock.session;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.screens.stock.session.StockSelectionActivity;

public final class StockSelectionClickListener implements DialogInterface.OnClickListener {
	public final SessionMovementsPanel panel;

	public StockSelectionClickListener(SessionMovementsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Fragment fragment = panel.fragment;
		final MovementItem.OperationType operation =
				which == 0 ? MovementItem.OperationType.outcome_sell
						: MovementItem.OperationType.outcome;
		Intent intent = new Intent(fragment.getActivity(), StockSelectionActivity.class);
		intent.putExtra("StockSelectionActivity.EXTRA_OPERATION_TYPE", operation.ordinal());
		// Started through the fragment, so the result under request code 3389 is delivered to that
		// fragment.
		fragment.startActivityForResult(intent, 3389);
	}
}
