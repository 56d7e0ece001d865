/*
 * A dialog listener that calls saveMovement(true) on StockSessionOperationActivity whichever
 * button or item was pressed; the index is ignored.
 */
package app.stock.session;

import android.content.DialogInterface;

import ru.dalvetix.screens.stock.session.StockSessionOperationActivity;

public final class StockOperationClickListener implements DialogInterface.OnClickListener {
	public final StockSessionOperationActivity activity;

	public StockOperationClickListener(StockSessionOperationActivity StockSessionOperationActivity) {
		activity = StockSessionOperationActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.saveMovement(true);
	}
}
